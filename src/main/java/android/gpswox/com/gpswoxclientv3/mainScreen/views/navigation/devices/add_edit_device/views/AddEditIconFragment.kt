/*
 * Opens IconSelectActivity for a result and writes the reply into the activity-wide
 * AddEditSharedViewModel. The extra sent at launch depends on the device's icon type. For "arrow"
 * it is the current arrow colours serialised with Gson; for every other type it is the current
 * icon id. onActivityResult accepts only this page's request code when the result is OK, and it
 * tells the two kinds of reply apart by whether the type extra is present.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.views

import android.app.Activity
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.IconSelectActivity
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson

/**
 * The form's icon page: opens the icon picker and stores what it returns.
 */
class AddEditIconFragment : Fragment() {

    companion object {
        /**
         * Request code that onActivityResult matches, so replies meant for other requests are
         * ignored.
         */
        private const val ICON_SELECT_REQUEST = 1
    }

    /**
     * Activity-scoped, so this page edits the same device as the form's other pages.
     */
    private val sharedViewModel: AddEditSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(AddEditSharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_add_edit_icon, container, false)
        rootView.findViewById<View>(R.id.btnSelectIcon).setOnClickListener {
            val intent = Intent(context, IconSelectActivity::class.java)
            // Only the exact string "arrow" sends the colours; any other type, null included,
            // sends the icon id.
            if (sharedViewModel.getDeviceInfo().device_icons_type == "arrow") {
                intent.putExtra("arrow_json_extra", Gson().toJson(sharedViewModel.getDeviceArrowInfo()))
            } else {
                intent.putExtra("icon_id_extra", sharedViewModel.getDeviceIconId())
            }
            startActivityForResult(intent, ICON_SELECT_REQUEST)
        }
        return rootView
    }

    /**
     * A picked icon comes back as an Int id with its type, arrow colours as JSON without a type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, a reply to another request or a reply with no intent leaves the device
        // unchanged.
        if (requestCode != ICON_SELECT_REQUEST || resultCode != Activity.RESULT_OK || data == null) return
        val type = data.getStringExtra("icon_result_type")
        // The presence of the type extra decides the branch; its value is only passed on.
        if (type != null) {
            // getIntExtra gives 0 when the id extra is missing or not stored as an Int.
            sharedViewModel.setDeviceIconId(type, data.getIntExtra("icon_result_data", 0))
        } else {
            sharedViewModel.setDeviceArrowIconData(
                Gson().fromJson(data.getStringExtra("icon_result_data"), ArrowsColorsModel::class.java)
            )
        }
    }
}
