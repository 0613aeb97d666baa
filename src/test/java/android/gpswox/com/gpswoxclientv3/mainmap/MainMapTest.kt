/*
 * Exercises the main map screen end to end: each test signs in through MainMap.open, then drives
 * the map fragment, the shared view model and the map-type sheet. It checks markers, polylines,
 * polygons, the camera and the drawers on the test GoogleMap. Expected devices and POIs are
 * fetched from the same server through NetworkingManager, so most checks follow the server's data;
 * a few tests use named devices. The @After hook stops the device updaters that each open began,
 * so one test's periodic loads do not run into the next.
 */
package android.gpswox.com.gpswoxclientv3.mainmap

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.devices.Devices
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.map.MapTypeFragment
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DeviceData
import android.gpswox.com.gpswoxclientv3.models.devices.TailItem
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofenceWithText
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.TrackingServer

/** The main map screen against stubs/server: devices, layers, map type, drawers, selection. */
@RunWith(RobolectricTestRunner::class)
class MainMapTest {

    @After
    fun stopUpdaters() = MainMap.stopUpdaters()

    /**
     * Fetches the device groups straight from the server and flattens their items into one list;
     * the !! fails the test if the body is null.
     */
    private fun serverDevices() = NetworkingManager().getDevices().execute().body()!!.flatMap { it.items }

    /** Opens the map-type sheet with its button and returns the rows of its [list]. */
    private fun sheet(map: AppCompatActivity, list: Int): List<View> {
        // The dialog fragment and its list both appear only after posted work runs, so the helper
        // waits first for the fragment tag, then for at least one adapter row.
        map.findViewById<View>(R.id.fabMapType).performClick()
        AppRun.waitUntil { map.supportFragmentManager.findFragmentByTag("map_type_dialog_fragment") != null }
        val sheet = map.supportFragmentManager.findFragmentByTag("map_type_dialog_fragment") as MapTypeFragment
        val rv = sheet.requireView().findViewById<RecyclerView>(list)
        AppRun.waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        return AppRun.rows(rv)
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.tvImageName_s).text

    /** The names of the rows shown marked. */
    private fun marked(rows: List<View>) = rows.filter { it.findViewById<View>(R.id.llChildContainer_s).alpha == 1f }.map { name(it).toString() }

    /**
     * Opens the sheet anew on every call and clicks the utilities row whose label equals name;
     * first throws if no row matches.
     */
    private fun toggle(map: AppCompatActivity, name: String) = sheet(map, R.id.rcUtilities).first { name(it) == name }.performClick()

    @Test
    fun everyDeviceIsDrawnAtItsPositionAndTheCacheStandsInWhenTheServerFails() {
        val map = MainMap.open()
        val devices = serverDevices()
        assertTrue(devices.isNotEmpty())
        // Each device's marker, found by its title, must sit exactly at the device's server
        // coordinates.
        for (d in devices) assertEquals(LatLng(d.lat, d.lng), MainMap.marker(map, d.name!!)!!.position)
        MainMap.pass()
        // Points the base URL at port 1 on the loopback address and rebuilds Retrofit so later
        // requests use it; the new activity must then draw every device, which it can only get
        // from the cache.
        ShPref.put("base_app_url", "http://127.0.0.1:1/api/")
        NetworkingManager.createRetrofit()
        val offline = Robolectric.buildActivity(MainMapActivity::class.java).setup().get()
        AppRun.waitUntil { devices.all { MainMap.marker(offline, it.name!!) != null } }
        // Cancelled by hand because this activity was not opened through MainMap.open, so
        // stopUpdaters does not know it.
        MainMap.shared(offline).cancelDevicesUpdater()
    }

    @Test
    fun aDeviceThatMovesMovesOnTheMap() {
        val map = MainMap.open(MainMap.viewer())
        assertEquals(LatLng(54.67, 25.24), MainMap.marker(map, "Bike 04")!!.position)
        // Reports a new position for device 4 to the running tracking server; the marker moves
        // only once the updater fetches again, so the test polls for the new position.
        TrackingServer.running().report(4, 54.675, 25.245, 20)
        AppRun.waitUntil(25) { MainMap.marker(map, "Bike 04")?.position == LatLng(54.675, 25.245) }
    }

    @Test
    fun tailsSwitchShowsAndHidesTheTracksABlankColourDrawsGreen() {
        val map = MainMap.open()
        val googleMap = MainMap.googleMap(map)
        MainMap.pass()
        // Tails are off by default, so once the first loads settle no polylines are drawn.
        assertEquals(0, googleMap.polylines.size)
        toggle(map, map.getString(R.string.tails))
        // Switching tails on must draw two polylines for the server's devices.
        AppRun.waitUntil { googleMap.polylines.size == 2 }
        // two quick redraws leave one track per device
        val devices = MainMap.shared(map).observeDevicesListForMarkers().value
        MainMap.fragment(map).preparePolylineTails(devices)
        MainMap.fragment(map).preparePolylineTails(devices)
        AppRun.waitUntil { googleMap.polylines.isNotEmpty() }
        Thread.sleep(500) // both background builds end and post their drawing
        MainMap.pass()
        assertEquals(2, googleMap.polylines.size)
        // A device whose tail colour is an empty string and whose three tail points are built from
        // the values 1.0, 2.0 and 3.0; drawing it alone must replace the earlier tracks with
        // exactly one line, coloured Color.GREEN.
        val blank = Device().apply {
            name = "No colour"
            device_data = DeviceData().apply { tail_color = "" }
            tail = arrayListOf(1.0, 2.0, 3.0).mapTo(arrayListOf()) { TailItem().apply { lat = "$it"; lng = "$it" } }
        }
        MainMap.fragment(map).preparePolylineTails(listOf(blank))
        AppRun.waitUntil { googleMap.polylines.size == 1 }
        assertEquals(Color.GREEN, googleMap.polylines[0].options.color)
        // Toggling the same row again must remove every track.
        toggle(map, map.getString(R.string.tails))
        AppRun.waitUntil { googleMap.polylines.isEmpty() }
    }

    @Test
    fun geofenceAndPoiSwitchesShowAndHideThem() {
        val map = MainMap.open()
        val googleMap = MainMap.googleMap(map)
        // Geofence labels are the markers tagged with GeofenceWithText; the lambda recomputes them
        // on each call because the marker list changes.
        val labels = { googleMap.markers.filter { it.tag is GeofenceWithText } }
        AppRun.waitUntil { googleMap.polygons.isNotEmpty() }
        // Once loaded, the polygons and labels exist but stay hidden until the geofence switch is
        // turned on.
        assertTrue(googleMap.polygons.none { it.isVisible } && labels().none { it.isVisible })
        toggle(map, map.getString(R.string.geofences))
        assertTrue(googleMap.polygons.all { it.isVisible } && labels().all { it.isVisible })
        val pois = NetworkingManager().getUserPois().execute().body()!!.items.mapIcons.map { it.name }
        // The server must have POIs, and none of them may be drawn before the switch is on.
        assertTrue(pois.isNotEmpty() && pois.none { MainMap.marker(map, it) != null })
        toggle(map, map.getString(R.string.poi))
        AppRun.waitUntil { pois.all { MainMap.marker(map, it) != null } }
        // a list fetched again replaces the shown one, and the switch then hides all of them
        val shownList = MainMap.shared(map).observePoisList().value
        MainMap.shared(map).fetchUserPois()
        // The identity check (!==) waits for a new list object, not merely an equal one.
        AppRun.waitUntil { MainMap.shared(map).observePoisList().value !== shownList }
        // After the refetch, each POI title appears exactly once, so the old markers were replaced
        // rather than duplicated.
        assertEquals(pois.size, googleMap.markers.count { it.title in pois })
        toggle(map, map.getString(R.string.poi))
        assertTrue(pois.none { MainMap.marker(map, it) != null })
        // a geofence without a colour still gets its label
        val points = mutableListOf(LatLng(54.0, 25.0), LatLng(54.0, 25.1), LatLng(54.1, 25.1))
        // With polygonColor null, the label must still be built and must sit at the polygon's
        // centre point.
        val label = LocationHelper.getPolygonTextMarkerOptions(Geofence().apply { name = "Yard"; polygonColor = null }, points)
        assertEquals(LocationHelper.getLatLngCenterPoint(points), label.position)
    }

    @Test
    fun aPoiWhoseIconFailsToLoadLeavesTheOthersShown() {
        // Devices.open takes a hook that edits the server data before the map opens; here the
        // second map icon gets a different image path.
        val map = Devices.open { data ->
            data.getAsJsonObject("options").getAsJsonArray("map_icons")[1].asJsonObject.addProperty("path", "images/map_icons/fuel.gif")
        }
        // The finally block makes Devices.close run even when an assertion fails.
        try {
            val shownList = MainMap.shared(map).observePoisList().value
            MainMap.shared(map).fetchUserPois()
            AppRun.waitUntil { MainMap.shared(map).observePoisList().value !== shownList }
            toggle(map, map.getString(R.string.poi))
            // Waiting for Warehouse first ensures the POI drawing has run before Fuel station is
            // checked as absent.
            AppRun.waitUntil { MainMap.marker(map, "Warehouse") != null }
            assertNull(MainMap.marker(map, "Fuel station"))
        } finally {
            Devices.close()
        }
    }

    @Test
    fun mapTypeSheetListsTheTypesAndThePickIsAppliedAndKept() {
        val map = MainMap.open()
        val types = sheet(map, R.id.rcMapType)
        // The sheet's rows must carry these labels in this order.
        assertEquals(listOf("Normal", "Hybrid", "Satellite", "Terrain", "Night"), types.map { name(it).toString() })
        types[2].performClick()
        // The pick both changes the live map type and is written under map_type_key.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MainMap.googleMap(map).mapType)
        assertEquals(3, ShPref.getInt("map_type_key", 0))
        val shown = map.supportFragmentManager.findFragmentByTag("map_type_dialog_fragment") as MapTypeFragment
        assertEquals(listOf("Satellite"), marked(AppRun.rows(shown.requireView().findViewById(R.id.rcMapType))))
        shown.dismiss()
        // After dismissal, a freshly opened sheet must again show only Satellite as marked, so the
        // choice is kept across openings.
        assertEquals(listOf("Satellite"), marked(sheet(map, R.id.rcMapType)))
    }

    @Test
    fun drawerButtonsOpenAndCloseBothDrawersAndBackClosesThem() {
        val map = MainMap.open()
        val drawer = map.findViewById<DrawerLayout>(R.id.drawer)
        // Each tap is followed by slide, because the drawer only finishes opening or closing when
        // its scroll steps are run.
        fun tap(button: Int) {
            map.findViewById<View>(button).performClick()
            MainMap.slide(drawer)
        }
        tap(R.id.fabNavigationDrawer)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        tap(R.id.fabNavigationDrawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        tap(R.id.fabNotificationsDrawer)
        assertTrue(drawer.isDrawerOpen(Gravity.END))
        tap(R.id.fabExitNotifications)
        assertFalse(drawer.isDrawerOpen(Gravity.END))
        tap(R.id.fabNavigationDrawer)
        // With the left drawer open, back must close the drawer without finishing the activity.
        map.onBackPressed()
        MainMap.slide(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START) || map.isFinishing)
    }

    @Test
    fun selectedDeviceIsShownAndBackClearsItThenLeaves() {
        val map = MainMap.open()
        val nav = map.findViewById<View>(R.id.bottom_navigation)
        val truck = MainMap.shared(map).observeDevicesListForMarkers().value!!.first { it.name == "Truck 01" }
        // The selection is set through the shared view model, not by tapping a marker.
        MainMap.shared(map).setSelectedDevice(truck)
        MainMap.pass()
        assertEquals(View.VISIBLE, nav.visibility)
        // The bottom bar title joins the device name, its speed and the localized kph string.
        assertEquals("Truck 01 (${truck.speed} ${map.getString(R.string.kph)})", map.findViewById<TextView>(R.id.tvMarkerName).text)
        assertEquals(LatLng(truck.lat, truck.lng), MainMap.googleMap(map).cameraPosition.target)
        // Selecting a device centres the camera on it at zoom 16.
        assertEquals(16f, MainMap.googleMap(map).cameraPosition.zoom)
        // The first back clears the selection and hides the bottom bar; only the second back
        // finishes the activity.
        map.onBackPressed()
        MainMap.pass()
        assertEquals(View.INVISIBLE, nav.visibility)
        assertNull(MainMap.shared(map).observeSelectedDevice().value)
        assertFalse(map.isFinishing)
        map.onBackPressed()
        assertTrue(map.isFinishing)
    }

    @Test
    fun tapOnEmptyMapClearsTheSelectionAnInfoWindowOffersDirections() {
        val map = MainMap.open()
        val directions = map.findViewById<View>(R.id.fabDirections)
        val van = MainMap.marker(map, "Van 02")!!
        // Clicking a device's info window must show the directions button.
        MainMap.googleMap(map).clickInfoWindow(van)
        MainMap.pass()
        assertEquals(View.VISIBLE, directions.visibility)
        directions.performClick()
        // The directions button starts a VIEW intent whose geo: URI begins with the marker's
        // latitude and longitude.
        val geo = shadowOf(map).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, geo.action)
        assertTrue(geo.dataString!!.startsWith("geo:${van.position.latitude},${van.position.longitude}"))
        // A device is selected again so that the map tap below has a selection to clear.
        MainMap.shared(map).setSelectedDevice(MainMap.shared(map).observeDevicesListForMarkers().value!![0])
        MainMap.pass()
        // A tap on empty map at 0,0 must clear the selection, hide the bottom bar and hide the
        // directions button.
        MainMap.googleMap(map).clickMap(LatLng(0.0, 0.0))
        MainMap.pass()
        assertNull(MainMap.shared(map).observeSelectedDevice().value)
        assertEquals(View.INVISIBLE, map.findViewById<View>(R.id.bottom_navigation).visibility)
        assertTrue(directions.visibility != View.VISIBLE)
    }
}
