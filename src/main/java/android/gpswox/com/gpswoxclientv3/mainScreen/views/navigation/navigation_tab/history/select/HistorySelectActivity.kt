/*
 * Lets the user pick a device and a period. Devices load from the local database on a background
 * thread. The from and to times are kept in two Calendar fields edited by date and time pickers,
 * and each change is redrawn through showDates. openHistory checks that a device is picked and the
 * period is not reversed. It then formats both calendars into DeviceHistoryData and starts
 * HistoryDetailsActivity with that as JSON.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.gpswox.com.gpswoxclientv3.models.history.SearchModel
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_history_select.*
import net.alexandroid.shpref.ShPref
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Picks a device and a from/to date and time, then opens the history of that period.
 */
class HistorySelectActivity : AppCompatActivity() {

    /**
     * Request data of a history screen, sent as JSON in the "data" extra. The property names are
     * the server's parameter names.
     */
    class DeviceHistoryData {
        /**
         * Stays 0 until openHistory fills it from the picked device.
         */
        var device_id: Int = 0
        /**
         * Dates use the "yyyy-MM-dd" form and times "HH:mm", from the formatters below.
         */
        var from_date: String = ""
        var from_time: String = ""
        var to_date: String = ""
        var to_time: String = ""
    }

    /**
     * The same formatters make both the labels and the request, so the text shown matches what is
     * sent. Locale.US keeps the digits in ASCII.
     */
    private val dateFormatDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val dateFormatTime = SimpleDateFormat("HH:mm", Locale.US)
    private var devicesList = listOf<SearchModel>()
    /**
     * Null until a device is picked from the dialog; openHistory stops while it is null.
     */
    private var selectedDevice: SearchModel? = null
    /**
     * Both calendars start at the current time; onCreate then moves the start to midnight.
     */
    private val fromCalendar = Calendar.getInstance()
    private val toCalendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_select)

        // The period starts today at 00:00 and ends now; only whole minutes are compared.
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0)
        fromCalendar.set(Calendar.MINUTE, 0)
        for (calendar in listOf(fromCalendar, toCalendar)) {
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        }
        showDates()
        // Runs in the background, so devicesList stays empty until loading finishes.
        loadDevices()

        tvSelectDevice.setOnClickListener { showDevicesDialog() }
        tvFromDate.setOnClickListener { pickDate(fromCalendar) }
        tvFromTime.setOnClickListener { pickTime(fromCalendar) }
        tvToDate.setOnClickListener { pickDate(toCalendar) }
        tvToTime.setOnClickListener { pickTime(toCalendar) }
        btnShowHistory.setOnClickListener { openHistory() }
        fabExit.setOnClickListener { finish() }
    }

    /**
     * The devices come from the list the main screen keeps in the database.
     */
    private fun loadDevices() {
        doAsync {
            val devices = AppDatabase.getDatabase(applicationContext).devicesDao().getAllIndividualDevices()
            uiThread {
                // Devices without a name are dropped. The list is assigned on the UI thread, which
                // is where the dialog reads it.
                devicesList = devices.filter { it.name != null }.map { SearchModel(it) }
            }
        }
    }

    private fun showDevicesDialog() {
        // The list is empty either when the database has no devices or when loading has not
        // finished yet.
        if (devicesList.isEmpty()) {
            Toast.makeText(this, R.string.b2_history_no_devices, Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.b2_history_select_device)
            .setItems(devicesList.map { it.getTitle() }.toTypedArray()) { _, which ->
                selectedDevice = devicesList[which]
                // The selection and the label come from the same index, so the label always names
                // the stored device.
                tvSelectDevice.text = devicesList[which].getTitle()
            }
            .show()
    }

    private fun pickDate(calendar: Calendar) {
        // calendar.set(year, month, day) leaves the hour and minute alone. The picker's month is
        // 0-based, the same as Calendar's.
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            showDates()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickTime(calendar: Calendar) {
        // Uses a 24-hour picker; seconds stay at 0 from onCreate.
        TimePickerDialog(this, { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            showDates()
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
    }

    private fun showDates() {
        tvFromDate.text = dateFormatDate.format(fromCalendar.time)
        tvFromTime.text = dateFormatTime.format(fromCalendar.time)
        tvToDate.text = dateFormatDate.format(toCalendar.time)
        tvToTime.text = dateFormatTime.format(toCalendar.time)
    }

    private fun openHistory() {
        val device = selectedDevice
        if (device == null) {
            Toast.makeText(this, R.string.b2_history_select_device, Toast.LENGTH_SHORT).show()
            return
        }
        // before() is strict, so equal times pass: from 10:00 to 10:00 is accepted, while 10:00 to
        // 09:59 is refused.
        if (toCalendar.before(fromCalendar)) {
            Toast.makeText(this, R.string.b2_history_end_before_start, Toast.LENGTH_SHORT).show()
            return
        }
        val data = DeviceHistoryData()
        // The SearchModel wraps the stored device, and its id becomes the request's device_id.
        data.device_id = device.device.id
        data.from_date = dateFormatDate.format(fromCalendar.time)
        data.from_time = dateFormatTime.format(fromCalendar.time)
        data.to_date = dateFormatDate.format(toCalendar.time)
        data.to_time = dateFormatTime.format(toCalendar.time)
        // The replay shows speeds in the device's unit ("kph"/"mph").
        ShPref.put("speed_unit_selected", device.device.distance_unit_hour)
        // The request travels only as the JSON "data" extra that HistoryDetailsActivity parses.
        startActivity<HistoryDetailsActivity>("data" to Gson().toJson(data))
    }
}
