package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.view.View
import org.jetbrains.anko.doAsync

/**
 * Opens the add/edit form for the sheet's device; DeviceEditAction serialises it off the UI thread.
 */
internal class DeviceEditClickListener(val fragment: DeviceMoreFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.doAsync(task = DeviceEditAction(this, Intent(fragment.context, AddEditObjectActivity::class.java)))
    }
}
