/*
 * Shows a bottom sheet of actions for one device whose JSON arrives in the fragment arguments.
 * onCreateView parses that JSON into device before setting up the title and buttons, and shows a
 * toast and dismisses when the JSON is absent or empty. The view models are fetched later, in
 * onActivityCreated, and the click handlers use them only once the user taps. Buttons either share
 * the device through the activity-scoped shared view model or pass it to other activities as
 * intent extras.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels.DeviceMoreViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.startActivity
import net.alexandroid.shpref.ShPref

class DeviceMoreFragment: BottomSheetDialogFragment() {

    companion object {

        /**
         * Packs the device JSON under the same key that validateArguments reads back.
         */
        fun newInstance(devInfo: String): DeviceMoreFragment {

            val fragment = DeviceMoreFragment()
            val args = Bundle()
            args.putString("device", devInfo)
            fragment.arguments = args
            return fragment
        }

        /**
         * Keys that openHistory maps to the start time of the history range.
         */
        private const val TODAY_HISTORY = "today_history"
        private const val YESTERDAY_HISTORY = "yesterday_history"
        private const val WEEK_HISTORY = "week_history"
    }

    private lateinit var rootView: View
    private lateinit var viewModel: DeviceMoreViewModel
    private lateinit var sharedViewModel: MainFragmentsSharedViewModel
    lateinit var device: Device
    private val dateFormatDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val dateFormatTime = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.device_more_fragment, container, false)

        // device is lateinit and is assigned only inside validateArguments, so initTitle and
        // initButtons must run after it returns true.
        if(validateArguments(arguments)){

            initTitle(device.name)
            initButtons()
        }else {
            handleError()
        }


        return this.rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(DeviceMoreViewModel::class.java)
        // Scoped to the host activity, so other fragments using it see the device chosen here.
        sharedViewModel = ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }

    private fun initButtons(){
        // Publishes the device to the shared view model and closes the sheet before calling
        // disableDrawer.
        rootView.findViewById<TextView>(R.id.tvShowOnMap).setOnClickListener {

            sharedViewModel.setSelectedDevice(device)

            this.dismiss()
            sharedViewModel.disableDrawer(true)
        }

        rootView.findViewById<TextView>(R.id.tvTodayHistory).setOnClickListener {
            openHistory(TODAY_HISTORY)
        }

        rootView.findViewById<TextView>(R.id.tvYesterdayHistory).setOnClickListener {
            openHistory(YESTERDAY_HISTORY)
        }

        rootView.findViewById<TextView>(R.id.tvWeekHistory).setOnClickListener {
            openHistory(WEEK_HISTORY)
        }

        rootView.findViewById<TextView>(R.id.tvSendCommand).setOnClickListener {
            requireActivity().startActivity<GprsCommandsActivity>("device_id_incoming" to device.id)
        }

        // The listener is given this fragment so the edit action can read device from it.
        rootView.findViewById<TextView>(R.id.tvEdit).setOnClickListener(DeviceEditClickListener(this))
    }

    /**
     * The range always ends at the current time; only the start moves. At 14:30, today starts at
     * 00:00 the same day, yesterday starts at 14:30 one day earlier, and week starts at 14:30
     * seven days earlier.
     */
    private fun openHistory(selectedHistoryType: String) {

        val calendar = Calendar.getInstance()
        when (selectedHistoryType) {
            TODAY_HISTORY -> {
                // Seconds are left unchanged, but the HH:mm format drops them anyway.
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
            }
            YESTERDAY_HISTORY -> {
                calendar.add(Calendar.DAY_OF_YEAR, -1)
            }
            WEEK_HISTORY -> {
                calendar.add(Calendar.DAY_OF_YEAR, -7)
            }
        }



        val data = HistorySelectActivity.DeviceHistoryData()

        val selectedFromDate = calendar.time
        val selectedTodayWithCurrentTime = Calendar.getInstance().time
        data.device_id = device.id
        data.from_date = dateFormatDate.format(selectedFromDate)
        data.from_time = dateFormatTime.format(selectedFromDate)

        data.to_date =
            dateFormatDate.format(selectedTodayWithCurrentTime)
        data.to_time = dateFormatTime.format(selectedTodayWithCurrentTime)

        // show history
        ShPref.put("speed_unit_selected", device.distance_unit_hour)
        // The request is sent as a JSON string in the data extra, after distance_unit_hour has
        // been stored in preferences.
        requireActivity().startActivity<HistoryDetailsActivity>("data" to Gson().toJson(data))

    }

    private fun handleError(){
        Toast.makeText(requireActivity(), "Error getting bundle", Toast.LENGTH_SHORT).show()
        this.dismiss()
    }

    /**
     * A missing name dismisses the sheet, though onCreateView still runs initButtons afterwards.
     */
    private fun initTitle(name: String?){
        if(name != null){
            val tvName = rootView.findViewById<TextView>(R.id.tvDeviceTitle)
            tvName.text = name
        }else{
            handleError()
        }
    }

    /**
     * Returns true only for a non-null, non-empty device string, and parses that string into
     * device as a side effect. Each failing case logs its own message and returns false.
     */
    private fun validateArguments(args: Bundle?): Boolean {

        if(args != null){
            if(args.getString("device") != null){
                val deviceJsonString = args.getString("device")
                return if(deviceJsonString != null && deviceJsonString != ""){
                    device = Gson().fromJson(deviceJsonString, Device::class.java)
                    true
                }else{
                    Log.e("devBottom", "dev json was null")
                    false
                }
            }else{
                Log.e("devBottom", "args device was null")
                return false
            }
        }else{
            Log.e("devBottom", "args null")
            return false
        }
    }
}
