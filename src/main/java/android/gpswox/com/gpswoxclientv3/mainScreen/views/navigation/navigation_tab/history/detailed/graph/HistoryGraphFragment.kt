/*
 * Builds the graph page. The shared view model supplies the sensor choices, which fill a spinner.
 * Picking one tells the view model, which publishes that sensor's values to both the graph view
 * and the row list. sensors keeps the current choice list so a spinner position can be turned back
 * into its SensorHistory.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.graph

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryRowsAdapter
import android.gpswox.com.gpswoxclientv3.models.history.SensorHistory
import android.gpswox.com.gpswoxclientv3.models.history.SensorsData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Values of one sensor over the period, the sensor picked from Speed, Altitude and the device's
 * own sensors: drawn as a line against time, and one row per point with its time.
 */
class HistoryGraphFragment : Fragment() {

    /**
     * Activity-scoped, so it is the same instance the details activity and the other pages use.
     */
    private val sharedViewModel by lazy { ViewModelProviders.of(requireActivity()).get(HistoryDetailsViewModel::class.java) }
    /**
     * Index-aligned with the spinner entries, and replaced together with the spinner adapter.
     */
    private var sensors = listOf<SensorHistory>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_history_graph, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Value on the first line, date on the second; a tap does nothing.
        val adapter = HistoryRowsAdapter<SensorsData>({ it.value.toString() }, { it.date }, {})
        val rvSensorValues = view.findViewById<RecyclerView>(R.id.rvSensorValues)
        rvSensorValues.layoutManager = LinearLayoutManager(context)
        rvSensorValues.adapter = adapter

        val spSensor = view.findViewById<Spinner>(R.id.spSensor)
        spSensor.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // position indexes sensors, which the observer below sets just before it sets the
                // adapter, so the two stay aligned.
                sharedViewModel.setSelectedSensorForGraph(sensors[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        sharedViewModel.observeSensorsSelects().observe(viewLifecycleOwner, Observer {
            // Assigned before the new adapter so that a selection event from the new entries finds
            // its SensorHistory.
            sensors = it
            spSensor.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, it.map { sensor -> sensor.name })
        })
        val gvSensorValues = view.findViewById<HistoryGraphView>(R.id.gvSensorValues)
        sharedViewModel.observeSelectedSensorsList().observe(viewLifecycleOwner, Observer {
            // The same list feeds both views; the graph's setter invalidates it, so it redraws.
            gvSensorValues.values = it
            adapter.submitList(it)
        })
    }
}
