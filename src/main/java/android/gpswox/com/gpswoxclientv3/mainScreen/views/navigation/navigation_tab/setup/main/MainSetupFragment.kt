/*
 * Binds the general setup choices to the shared save object. Each list the view model emits fills
 * one spinner, with the entry whose id matches the stored value preselected, and a pick writes
 * that entry's id back. The DST data fills two spinners and both date fields at once, and the
 * groups appear only as read-only text. Nothing is sent from here; edits stay in the save object.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.main

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.showAndWatch
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.showOptions
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_main_setup.*

/**
 * The "Main" setup page: units, time zone, week start, daylight saving time and groups. Every choice is
 * written into the view model's save object, which SetupActivity posts.
 */
class MainSetupFragment : Fragment() {

    // The view model is scoped to the host activity, so every setup page gets the same instance
    // and the same save object. Lazy delays the lookup until onViewCreated, when the activity is
    // attached.
    private val sharedViewModel: SetupSharedViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(SetupSharedViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_setup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once per view. Every callback below writes into this same object rather than into
        // the view.
        val saveObject = sharedViewModel.getSetupSaveObject()

        // For example, with unit ids 1, 2 and 3 and a stored unit_of_distance of 2, entry 1 is
        // selected. If the stored id is absent, indexOfFirst gives -1, so showOptions shows entry
        // 0 without reporting it and the stored id stays until the user picks. A present id is
        // reported once on first display, which writes the same id back.
        sharedViewModel.observeUnitsOfDistanceData().observe(viewLifecycleOwner, Observer { list ->
            spUnitOfDistance.showOptions(list.map { it.title }, list.indexOfFirst { it.id == saveObject.unit_of_distance }) {
                saveObject.unit_of_distance = list[it].id
            }
        })

        sharedViewModel.observeUnitsOfCapacityData().observe(viewLifecycleOwner, Observer { list ->
            spUnitOfCapacity.showOptions(list.map { it.title }, list.indexOfFirst { it.id == saveObject.unit_of_capacity }) {
                saveObject.unit_of_capacity = list[it].id
            }
        })

        sharedViewModel.observeUnitsOfAltitudeData().observe(viewLifecycleOwner, Observer { list ->
            spUnitOfAltitude.showOptions(list.map { it.title }, list.indexOfFirst { it.id == saveObject.unit_of_altitude }) {
                saveObject.unit_of_altitude = list[it].id
            }
        })

        sharedViewModel.observeTimezoneData().observe(viewLifecycleOwner, Observer { list ->
            spTimezone.showOptions(list.map { it.title }, list.indexOfFirst { it.id == saveObject.timezone_id }) {
                saveObject.timezone_id = list[it].id
            }
        })

        sharedViewModel.observeWeekStartDayData().observe(viewLifecycleOwner, Observer { list ->
            spWeekStartDay.showOptions(list.map { it.title }, list.indexOfFirst { it.id == saveObject.week_start_day }) {
                saveObject.week_start_day = list[it].id
            }
        })

        // One DST payload carries both option lists. The two date fields are filled with the
        // stored text, and every later edit is stored exactly as typed, with no date parsing here.
        sharedViewModel.observeDstData().observe(viewLifecycleOwner, Observer { dst ->
            spDstType.showOptions(dst.dstTypes.map { it.title }, dst.dstTypes.indexOfFirst { it.id == saveObject.dst_type }) {
                saveObject.dst_type = dst.dstTypes[it].id
            }
            spDstCountry.showOptions(dst.dstCountries.map { it.title }, dst.dstCountries.indexOfFirst { it.id == saveObject.dst_country_id }) {
                saveObject.dst_country_id = dst.dstCountries[it].id
            }
            etDstDateFrom.showAndWatch(saveObject.date_from) { saveObject.date_from = it }
            etDstDateTo.showAndWatch(saveObject.date_to) { saveObject.date_to = it }
        })

        // An empty list leaves the text empty; group titles "A" and "B" show as "A, B".
        sharedViewModel.observeGroupsData().observe(viewLifecycleOwner, Observer { list ->
            tvGroups.text = list.joinToString(", ") { it.title }
        })
    }

    companion object {
        fun newInstance(): Fragment {
            return MainSetupFragment()
        }
    }
}
