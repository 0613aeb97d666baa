package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

/**
 * The form's first page: the device name and IMEI, the two fields a save needs.
 */
class AddEditMainFragment : Fragment() {

    private val sharedViewModel: AddEditSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(AddEditSharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_add_edit_main, container, false)
        val etDeviceName = rootView.findViewById<EditText>(R.id.etDeviceName)
        val etDeviceImei = rootView.findViewById<EditText>(R.id.etDeviceImei)
        etDeviceName.setText(sharedViewModel.getDeviceName())
        etDeviceImei.setText(sharedViewModel.getDeviceImei())
        etDeviceName.onTextChange { sharedViewModel.setDeviceName(it) }
        etDeviceImei.onTextChange { sharedViewModel.setDeviceImei(it) }
        return rootView
    }

    private fun EditText.onTextChange(text: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = text.invoke(s.toString())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }
}
