/*
 * Binds the fuel, speed and tail fields to AddEditSharedViewModel in the same way as the main
 * page. fill writes the stored values into the views on creation and whenever observeEditingDevice
 * emits, and watchers send each edit back. Numeric fields are parsed to Int, and the measurement
 * is picked by position from a list dialog, after which its label is read back. The tail colour
 * goes through checkColor before it is stored.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

/**
 * The form's parameters page: fuel measurement and figures, minimum speed and the tail. A tail
 * colour is stored only when checkColor accepts it.
 */
class AddEditParametersFragment : Fragment() {

    /**
     * Activity-scoped, shared with the form's other pages.
     */
    private val sharedViewModel: AddEditSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(AddEditSharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_add_edit_parameters, container, false)
        fill(rootView)
        rootView.findViewById<EditText>(R.id.etKmPerLiter).onTextChange { sharedViewModel.setKmPerLiter(it) }
        rootView.findViewById<EditText>(R.id.etCostPerLiter).onTextChange { sharedViewModel.setCostPerLiter(it) }
        // toIntOrNull returns null for "", "12a" or a number beyond Int range, and that null is
        // stored as 0. For example, "15" stores 15 and "" stores 0.
        rootView.findViewById<EditText>(R.id.etMinFuelFillings).onTextChange { sharedViewModel.setMinFuelDiff(it.toIntOrNull() ?: 0) }
        rootView.findViewById<EditText>(R.id.etMinFuelThefts).onTextChange { sharedViewModel.setMinFuelThefts(it.toIntOrNull() ?: 0) }
        rootView.findViewById<EditText>(R.id.etMinMovingSpeed).onTextChange { sharedViewModel.setMinMovingSpeed(it.toIntOrNull() ?: 0) }
        rootView.findViewById<EditText>(R.id.etTailLength).onTextChange { sharedViewModel.setTailLength(it.toIntOrNull() ?: 0) }
        val etTailColor = rootView.findViewById<EditText>(R.id.etTailColor)
        etTailColor.onTextChange {
            // A rejected colour is not stored, so the view model keeps the last accepted one while
            // the field shows the error. Refills from the observer also pass through here, so a
            // stored colour that checkColor rejects shows the error too.
            if (sharedViewModel.checkColor(it)) {
                sharedViewModel.setTailColor(it)
            } else {
                etTailColor.error = getString(R.string.f_wrong_color)
            }
        }
        val tvMeasurement = rootView.findViewById<TextView>(R.id.tvMeasurement)
        tvMeasurement.setOnClickListener {
            // setMeasurnametsId receives the tapped position in getMeasurementTitles, and
            // getMeasurement supplies the text shown afterwards.
            pick(sharedViewModel.getMeasurementTitles()) { position ->
                sharedViewModel.setMeasurnametsId(position)
                tvMeasurement.text = sharedViewModel.getMeasurement()
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refills on every emission of the edited device, including the one current when
        // observation begins.
        sharedViewModel.observeEditingDevice().observe(viewLifecycleOwner, Observer { fill(view) })
    }

    /**
     * Int values are written with toString, so a stored 0 shows as "0" rather than an empty field.
     * When a watcher reads that text back, it parses to 0 again.
     */
    private fun fill(rootView: View) {
        rootView.findViewById<TextView>(R.id.tvMeasurement).text = sharedViewModel.getMeasurement()
        rootView.findViewById<EditText>(R.id.etKmPerLiter).setText(sharedViewModel.getKmPerLiter())
        rootView.findViewById<EditText>(R.id.etCostPerLiter).setText(sharedViewModel.getCostPerLiter())
        rootView.findViewById<EditText>(R.id.etMinFuelFillings).setText(sharedViewModel.getDeviceMinFuellDiff().toString())
        rootView.findViewById<EditText>(R.id.etMinFuelThefts).setText(sharedViewModel.getMinFuelThefts().toString())
        rootView.findViewById<EditText>(R.id.etMinMovingSpeed).setText(sharedViewModel.getMinMovingSpeed().toString())
        rootView.findViewById<EditText>(R.id.etTailLength).setText(sharedViewModel.getTailLength().toString())
        rootView.findViewById<EditText>(R.id.etTailColor).setText(sharedViewModel.getTailColor())
    }
}
