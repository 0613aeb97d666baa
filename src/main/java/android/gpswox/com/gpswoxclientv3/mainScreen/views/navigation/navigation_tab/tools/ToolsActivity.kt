/*
 * Builds the Tools menu as a fixed list of title, subtitle and button rows and hands it to
 * ToolsAdapter. The number on a tapped button goes to open, which maps it to a screen and starts
 * it. The numbers in the row list and the cases in open must stay in step.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts.AlertsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing.GeofencesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.PoisActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand.SmsCommandsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterButton
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterSubtitle
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterTitle
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.ToolsAdapter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_tools.*

/**
 * The Tools menu: a title, subtitles and one button per tool; a button starts the tool's screen.
 */
class ToolsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools)

        // Rows appear in this order. Each button's second argument is the number open receives;
        // for example, the Geofences button carries 5 and opens GeofencesActivity.
        val rows = listOf(
            AdapterTitle(getString(R.string.tools)),
            AdapterSubtitle(getString(R.string.c1_tools_events)),
            AdapterButton(getString(R.string.c1_alerts), 1),
            AdapterButton(getString(R.string.c1_tasks), 2),
            AdapterSubtitle(getString(R.string.c1_tools_commands)),
            AdapterButton(getString(R.string.c1_sms_commands), 3),
            AdapterButton(getString(R.string.c1_gprs_commands), 4),
            AdapterSubtitle(getString(R.string.c1_tools_map_objects)),
            AdapterButton(getString(R.string.geofences), 5),
            AdapterButton(getString(R.string.c1_pois), 6)
        )
        rvTools.layoutManager = LinearLayoutManager(this)
        // ToolsAdapter calls back with the tapped AdapterButton, whose activityToOpen holds the
        // number given above.
        rvTools.adapter = ToolsAdapter(rows) { button -> open(button.activityToOpen) }
        // Closes the menu and returns to the screen below it.
        fabExit.setOnClickListener { finish() }
    }

    private fun open(activityToOpen: Int) {
        // Any number outside 1 to 5 falls to the else branch and opens PoisActivity. A new button
        // therefore needs its own case here before it can open another screen.
        val screen = when (activityToOpen) {
            1 -> AlertsActivity::class.java
            2 -> TasksActivity::class.java
            3 -> SmsCommandsActivity::class.java
            4 -> GprsCommandsActivity::class.java
            5 -> GeofencesActivity::class.java
            else -> PoisActivity::class.java
        }
        // The tool screen opens on top of the menu, which stays in the back stack.
        startActivity(Intent(this, screen))
    }
}
