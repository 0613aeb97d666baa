/*
 * Runs inside an Anko async context. It serializes the fragment's device to JSON on the calling
 * thread, then on the UI thread puts it in the edit_device_extra extra and starts the intent when
 * the fragment has a context.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views

import android.content.Intent
import com.google.gson.Gson
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class DeviceEditAction(
    private val listener: DeviceEditClickListener, private val editDeviceIntent: Intent
) : (AnkoAsyncContext<DeviceMoreFragment>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<DeviceMoreFragment>) {
        val gsonString = Gson().toJson(listener.fragment.device)
        asyncContext.uiThread {
            editDeviceIntent.putExtra("edit_device_extra", gsonString)
            listener.fragment.context?.startActivity(editDeviceIntent)
        }
    }
}
