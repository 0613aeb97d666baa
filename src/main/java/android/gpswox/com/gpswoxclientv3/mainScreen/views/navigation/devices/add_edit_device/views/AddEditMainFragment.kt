/*
 * Binds the form's main text fields and its two pickers to the activity-wide
 * AddEditSharedViewModel, in both directions. fill copies the view model's values into the views
 * once when the view is made, and again each time observeEditingDevice emits. Each field's watcher
 * writes its text back through the matching setter on every change. Group and time zone are chosen
 * by position in a list dialog, and the label shown is then read back from the view model. The
 * file also defines pick and onTextChange, which the parameters page uses too.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.views

import android.app.AlertDialog
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

/**
 * The form's first page: the device name and IMEI (the two fields a save needs), its group, time
 * zone and the other text fields.
 */
class AddEditMainFragment : Fragment() {

    /**
     * Activity-scoped, so every page of the form reads and writes the same device.
     */
    private val sharedViewModel: AddEditSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(AddEditSharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_add_edit_main, container, false)
        // The fields are filled before the watchers are attached, so this first round of setText
        // writes nothing back. Later fills from the observer do fire the watchers, which store the
        // same text again.
        fill(rootView)
        rootView.findViewById<EditText>(R.id.etDeviceName).onTextChange { sharedViewModel.setDeviceName(it) }
        rootView.findViewById<EditText>(R.id.etDeviceImei).onTextChange { sharedViewModel.setDeviceImei(it) }
        rootView.findViewById<EditText>(R.id.etExpirationDate).onTextChange { sharedViewModel.setDeviceExpirationDate(it) }
        rootView.findViewById<EditText>(R.id.etSimNumber).onTextChange { sharedViewModel.setDeviceSimNumber(it) }
        rootView.findViewById<EditText>(R.id.etDeviceModel).onTextChange { sharedViewModel.setDeviceModel(it) }
        rootView.findViewById<EditText>(R.id.etPlateNumber).onTextChange { sharedViewModel.setPlateNumber(it) }
        rootView.findViewById<EditText>(R.id.etVin).onTextChange { sharedViewModel.setVin(it) }
        rootView.findViewById<EditText>(R.id.etRegNumber).onTextChange { sharedViewModel.setRegNumber(it) }
        rootView.findViewById<EditText>(R.id.etObjectOwner).onTextChange { sharedViewModel.setObjectOwner(it) }
        rootView.findViewById<EditText>(R.id.etAdditionalNotes).onTextChange { sharedViewModel.setAdditionalNote(it) }
        val tvGroup = rootView.findViewById<TextView>(R.id.tvGroup)
        tvGroup.setOnClickListener {
            // The position refers to getDevicesGroupsTitles as it was when the dialog opened. The
            // label is then taken from getGroup, so it shows what the view model stored rather
            // than the tapped title.
            pick(sharedViewModel.getDevicesGroupsTitles()) { position ->
                sharedViewModel.setDeviceGroup(position)
                tvGroup.text = sharedViewModel.getGroup()
            }
        }
        val tvTimezone = rootView.findViewById<TextView>(R.id.tvTimezone)
        tvTimezone.setOnClickListener {
            // Works like the group picker: the position comes from getTimezoneTitles, and the text
            // shown comes from getTimeAdjust after setTimeAdjust.
            pick(sharedViewModel.getTimezoneTitles()) { position ->
                sharedViewModel.setTimeAdjust(position)
                tvTimezone.text = sharedViewModel.getTimeAdjust()
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refills the whole page whenever observeEditingDevice emits, including the value it
        // already holds when observation starts.
        sharedViewModel.observeEditingDevice().observe(viewLifecycleOwner, Observer { fill(view) })
    }

    /**
     * Overwrites every field and both labels from the view model. Each setText on a field that has
     * a watcher also runs that field's setter.
     */
    private fun fill(rootView: View) {
        rootView.findViewById<EditText>(R.id.etDeviceName).setText(sharedViewModel.getDeviceName())
        rootView.findViewById<EditText>(R.id.etDeviceImei).setText(sharedViewModel.getDeviceImei())
        rootView.findViewById<EditText>(R.id.etExpirationDate).setText(sharedViewModel.getDeviceExpirationDate())
        rootView.findViewById<EditText>(R.id.etSimNumber).setText(sharedViewModel.getDeviceSimNumber())
        rootView.findViewById<EditText>(R.id.etDeviceModel).setText(sharedViewModel.getDeviceModel())
        rootView.findViewById<EditText>(R.id.etPlateNumber).setText(sharedViewModel.getDevicePlateNumber())
        rootView.findViewById<EditText>(R.id.etVin).setText(sharedViewModel.getDeviceVin())
        rootView.findViewById<EditText>(R.id.etRegNumber).setText(sharedViewModel.getRegNumber())
        rootView.findViewById<EditText>(R.id.etObjectOwner).setText(sharedViewModel.getObjectOwner())
        rootView.findViewById<EditText>(R.id.etAdditionalNotes).setText(sharedViewModel.getAdditionalNotes())
        rootView.findViewById<TextView>(R.id.tvGroup).text = sharedViewModel.getGroup()
        rootView.findViewById<TextView>(R.id.tvTimezone).text = sharedViewModel.getTimeAdjust()
    }
}

/** A list dialog of [titles]; [picked] gets the tapped position. Shared by the form's pages. */
internal fun Fragment.pick(titles: List<String>, picked: (Int) -> Unit) {
    // requireContext throws if the fragment is detached; the item list dismisses the dialog after
    // a tap, and dismissing it without a tap never calls picked.
    AlertDialog.Builder(requireContext())
        .setItems(titles.toTypedArray()) { _, position -> picked(position) }
        .show()
}

/** Calls [text] with the field's text after each change. Shared by the form's pages. */
internal fun EditText.onTextChange(text: (String) -> Unit) {
    // Reports only from afterTextChanged, once per change, with the whole text. A null Editable
    // would arrive as the string "null", because of toString on a nullable value.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = text.invoke(s.toString())
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    })
}
