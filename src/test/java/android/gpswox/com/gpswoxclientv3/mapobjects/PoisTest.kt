/*
 * Robolectric tests for the POI tool screen: listing, toggling, adding, editing and deleting
 * points of interest. The icon and place pickers are activities started for a result, and
 * MapObjects.pick builds each one, lets the test act on it and hands its result back. saveDirectly
 * puts test data in through the shared view model so a test can start from known values. Saves
 * finish asynchronously, so tests wait with AppRun.waitUntil or settle. They check the stored
 * values on a fresh screen from reopen.
 */
package android.gpswox.com.gpswoxclientv3.mapobjects

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppRun
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.PoisSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults.PoiLocationActivity
import android.gpswox.com.gpswoxclientv3.mapobjects.MapObjects.open
import android.gpswox.com.gpswoxclientv3.mapobjects.MapObjects.pick
import android.gpswox.com.gpswoxclientv3.mapobjects.MapObjects.reopen
import android.gpswox.com.gpswoxclientv3.mapobjects.MapObjects.row
import android.gpswox.com.gpswoxclientv3.AppRun.rows
import android.gpswox.com.gpswoxclientv3.AppRun.settle
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.gpswox.com.gpswoxclientv3.utils.adapters.PoiIconSelectAdapter
import android.gpswox.com.gpswoxclientv3.utils.adapters.PoisAdapter
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PoisTest {
    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.rvPois)
    /**
     * The list is read from the adapter's currentList, which reflects what the screen was given.
     */
    private fun items(a: Activity): List<MapIcon> = (list(a).adapter as PoisAdapter).currentList
    private fun rowOf(a: Activity, name: String) = row(list(a), R.id.tvPoiName, name)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * Gets the activity-scoped view model, so the test reads and sets the same draft through the
     * calls it makes.
     */
    private fun vm(a: Activity) = ViewModelProviders.of(a as FragmentActivity).get(PoisSharedViewModel::class.java)
    /**
     * Unlike the geofence rows, the POI state is a CheckBox.
     */
    private fun checked(a: Activity, name: String) = rowOf(a, name).findViewById<CheckBox>(R.id.rbActive).isChecked

    /** Picks [place] in the place picker. */
    private fun pickPlace(a: Activity, place: LatLng) {
        // The button starts the place picker for a result. pick then taps the map at place, saves,
        // and delivers the picker's result back to a.
        click(a, R.id.btnPoiPlace)
        pick(a) { picker ->
            picker.findViewById<MapView>(R.id.mapView).map.clickMap(place)
            click(picker, R.id.fabSave)
        }
    }

    /** Saves a POI named [name] through the view model (not the job under test). */
    private fun saveDirectly(a: Activity, name: String, iconId: String, coordinates: String) {
        // The draft is set to null before getSavingObject is read, so the fields set next do not
        // land on a row opened earlier.
        vm(a).setSavingObject(null)
        vm(a).getSavingObject().apply { this.name = name; mapIconId = iconId; this.coordinates = coordinates }
        vm(a).savePoi()
        // savePoi finishes asynchronously, so this waits until the list shows the new name.
        AppRun.waitUntil { items(a).any { it.name == name } }
    }

    @Test
    fun listsIconNameDescriptionAndState() {
        val a = open(R.string.c1_pois)
        val row = rowOf(a, "Warehouse")
        assertEquals("Main warehouse", row.findViewById<TextView>(R.id.tvPoiDescription).text)
        // The icon is checked by the end of its URL only.
        assertTrue(items(a).first { it.name == "Warehouse" }.mapIcon.url.endsWith("warehouse.png"))
        // Here active is a String, and only "1" maps to checked.
        assertEquals(items(a).first { it.name == "Warehouse" }.active == "1", row.findViewById<CheckBox>(R.id.rbActive).isChecked)
    }

    @Test
    fun turnsAPoiOffAndOn() {
        val a = open(R.string.c1_pois)
        // The current state is recorded first, and the final reload confirms that the second click
        // restores it.
        val was = checked(a, "Fuel station")
        rowOf(a, "Fuel station").findViewById<CheckBox>(R.id.rbActive).performClick()
        settle()
        assertEquals(!was, checked(a, "Fuel station"))
        val again = reopen(a)
        assertEquals(!was, checked(again, "Fuel station"))
        rowOf(again, "Fuel station").findViewById<CheckBox>(R.id.rbActive).performClick()
        settle()
        assertEquals(was, checked(reopen(again), "Fuel station"))
    }

    @Test
    fun addsAPoiWithItsIconAndPlace() {
        val a = open(R.string.c1_pois)
        click(a, R.id.fabAdd)
        a.findViewById<EditText>(R.id.etPoiName).setText("T10 depot")
        // Saving with only a name is refused with a toast saying the icon is missing.
        click(a, R.id.fabSavePoi)
        assertEquals(a.getString(R.string.t10_icon_missing), ShadowToast.getTextOfLatestToast())
        click(a, R.id.btnPoiIcon)
        // With no icon chosen yet, the picker gets key_icon 0. The default of -1 would show up if
        // the extra were absent.
        assertEquals(0, shadowOf(a).peekNextStartedActivityForResult().intent.getIntExtra("key_icon", -1))
        // Taps the second icon row, which the stored mapIconId "2" below expects.
        pick(a) { rows(it.findViewById(R.id.rvIconSelect))[1].performClick() }
        click(a, R.id.fabSavePoi)
        // With an icon but no place, the save is refused with the place toast.
        assertEquals(a.getString(R.string.t10_place_missing), ShadowToast.getTextOfLatestToast())
        pickPlace(a, LatLng(54.6, 25.1))
        // The chosen place shows as latitude and longitude separated by a space.
        assertEquals("54.6 25.1", a.findViewById<TextView>(R.id.tvPoiPlace).text.toString())
        click(a, R.id.fabSavePoi)
        AppRun.waitUntil { items(a).any { it.name == "T10 depot" } }
        val added = items(a).first { it.name == "T10 depot" }
        // A non-empty id shows that the server assigned one.
        assertNotEquals("", added.id)
        val stored = items(reopen(a)).first { it.id == added.id }
        assertEquals("T10 depot", stored.name)
        assertEquals("2", stored.mapIconId)
        // Stored coordinates use lat/lng keys, while the picker gets latitude/longitude keys, as
        // the edit test shows.
        assertEquals("{\"lat\":54.6,\"lng\":25.1}", stored.coordinates)
    }

    @Test
    fun editsAPoiIncludingIconAndPlace() {
        val a = open(R.string.c1_pois)
        // Seeds a POI with icon "1" and a known place so the edit starts from known values.
        saveDirectly(a, "T10 shop", "1", "{\"lat\":54.5,\"lng\":25.5}")
        rowOf(a, "T10 shop").performClick()
        assertEquals("T10 shop", a.findViewById<EditText>(R.id.etPoiName).text.toString())
        click(a, R.id.btnPoiPlace)
        // The place picker gets the current place as JSON with latitude/longitude keys.
        assertEquals("{\"latitude\":54.5,\"longitude\":25.5}", shadowOf(a).peekNextStartedActivityForResult().intent.getStringExtra("key_location"))
        // the zoom buttons, tapped before the map has loaded, do nothing
        val placePicker = Robolectric.buildActivity(PoiLocationActivity::class.java, shadowOf(a).nextStartedActivityForResult.intent).create().get()
        click(placePicker, R.id.fabPlus)
        click(placePicker, R.id.fabMinus)
        a.findViewById<EditText>(R.id.etPoiDescription).setText("Moved")
        click(a, R.id.btnPoiIcon)
        pick(a) { picker ->
            val icons = (picker.findViewById<RecyclerView>(R.id.rvIconSelect).adapter as PoiIconSelectAdapter).currentList
            // Exactly one icon is preselected, and it is the POI's current icon "1".
            assertEquals("1", icons.single { it.shouldBeSelected }.id)
            // a cell that showed the selected icon, bound again to another, is not highlighted
            val reused = AppRun.reused(picker.findViewById(R.id.rvIconSelect), icons.indexOfFirst { it.shouldBeSelected }, icons.indexOfFirst { !it.shouldBeSelected })
            assertNotEquals(picker.getColor(R.color.primaryGradient), (reused.background as? ColorDrawable)?.color)
            // The new icon is chosen by its id "3", not by position.
            rows(picker.findViewById(R.id.rvIconSelect))[icons.indexOfFirst { it.id == "3" }].performClick()
        }
        pickPlace(a, LatLng(54.4, 25.4))
        click(a, R.id.fabSavePoi)
        settle()
        val stored = items(reopen(a)).first { it.name == "T10 shop" }
        assertEquals("Moved", stored.description)
        assertEquals("3", stored.mapIconId)
        assertEquals("{\"lat\":54.4,\"lng\":25.4}", stored.coordinates)
    }

    @Test
    fun deletesAPoiByIdAndShowsAnEmptyList() {
        // This account is expected to hold exactly one POI; single throws otherwise.
        val viewer = "viewer@example.com" to "viewer1234"
        val a = open(R.string.c1_pois, viewer)
        val home = items(a).single()
        rowOf(a, home.name).performClick()
        // The draft is moved before the delete, so it no longer equals the row.
        pickPlace(a, LatLng(54.0, 25.0))
        click(a, R.id.fabDeletePoi)
        AppRun.waitUntil { items(a).isEmpty() }
        val again = reopen(a)
        assertEquals(0, items(again).size)
        // An empty list after the delete must not show a toast reading "empty".
        assertNotEquals("empty", ShadowToast.getTextOfLatestToast())
        // Saves the deleted POI again with the same name, icon and coordinates, so the account is
        // back to one POI, though under a new id.
        saveDirectly(again, home.name, home.mapIconId, home.coordinates)
    }
}
