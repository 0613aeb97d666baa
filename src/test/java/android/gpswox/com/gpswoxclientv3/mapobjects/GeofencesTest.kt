/*
 * Robolectric tests that drive the geofence tool screen through its list rows, map view and editor
 * buttons. Each test signs in and opens the tool with MapObjects.open, acts on the screen, then
 * calls settle so pending work finishes before it asserts. Most results are checked twice: on the
 * live adapter, and on a fresh copy from reopen that loads again, so a change must survive a
 * reload. Names starting "T10" mark geofences the tests create. Some tests toggle back or delete
 * what they changed.
 */
package android.gpswox.com.gpswoxclientv3.mapobjects

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing.GeofencesAdapter
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing.GeofencingSharedViewModel
import android.gpswox.com.gpswoxclientv3.mapobjects.MapObjects.open
import android.gpswox.com.gpswoxclientv3.mapobjects.MapObjects.reopen
import android.gpswox.com.gpswoxclientv3.mapobjects.MapObjects.row
import android.gpswox.com.gpswoxclientv3.AppRun.settle
import android.graphics.drawable.ColorDrawable
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GeofencesTest {
    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.rvGeofences)
    /**
     * The cast throws if the list's adapter is not a GeofencesAdapter.
     */
    private fun items(a: Activity) = (list(a).adapter as GeofencesAdapter).items
    /**
     * row picks the first row whose name matches and throws when none does, so duplicate names
     * resolve to the first row shown.
     */
    private fun rowOf(a: Activity, name: String) = row(list(a), R.id.tvGeofenceName, name)
    private fun map(a: Activity) = a.findViewById<MapView>(R.id.mapView).map
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * INVISIBLE and GONE both count as hidden here.
     */
    private fun editorShown(a: Activity) = a.findViewById<View>(R.id.flGeofenceEditor).visibility == View.VISIBLE

    /** Draws a triangle named [name] in the editor, picks the third colour and saves. */
    private fun addTriangle(a: Activity, name: String) {
        click(a, R.id.fabAdd)
        // The points are tapped in this order, so the third one, (54.71, 25.32), is the point
        // addsAGeofence later reads back at index 2.
        listOf(LatLng(54.70, 25.30), LatLng(54.71, 25.30), LatLng(54.71, 25.32)).forEach { map(a).clickMap(it) }
        a.findViewById<EditText>(R.id.etGeofenceName).setText(name)
        // Child index 2 is the third swatch, which the tests expect to be stored as "#e53935".
        a.findViewById<LinearLayout>(R.id.llGeofenceColors).getChildAt(2).performClick()
        click(a, R.id.fabSaveGeofence)
        // Waits for the save to finish, so callers can read the saved item from the adapter
        // straight away.
        settle()
    }

    @Test
    fun listsNameColourAndState() {
        // The account passed here is expected to have no geofences.
        val empty = open(R.string.geofences, "viewer@example.com" to "viewer1234")
        // The loader must be hidden even when the load returns nothing.
        assertEquals(View.GONE, empty.findViewById<View>(R.id.pbLoader).visibility)
        assertEquals(0, list(empty).adapter!!.itemCount)
        // An empty result must not surface a toast reading "empty".
        assertNotEquals("empty", ShadowToast.getTextOfLatestToast())

        val a = open(R.string.geofences)
        val row = rowOf(a, "Business centre")
        // Reads the swatch colour from the row's background, which must be a ColorDrawable or the
        // cast throws.
        assertEquals(Color.parseColor("#1e88e5"), (row.findViewById<View>(R.id.vGeofenceColor).background as ColorDrawable).color)
        // active is an Int, and only 1 maps to a checked switch.
        assertEquals(items(a).first { it.name == "Business centre" }.active == 1, row.findViewById<Switch>(R.id.swGeofenceActive).isChecked)
    }

    @Test
    fun togglesFromTheRow() {
        val a = open(R.string.geofences)
        // Records the current state instead of assuming one, so the test passes whichever state
        // the server holds.
        val was = rowOf(a, "Old town").findViewById<Switch>(R.id.swGeofenceActive).isChecked
        rowOf(a, "Old town").findViewById<Switch>(R.id.swGeofenceActive).performClick()
        settle()
        assertEquals(!was, rowOf(a, "Old town").findViewById<Switch>(R.id.swGeofenceActive).isChecked)
        // A fresh screen loads again, which proves the toggle was stored and not only shown.
        val again = reopen(a)
        assertEquals(!was, rowOf(again, "Old town").findViewById<Switch>(R.id.swGeofenceActive).isChecked)
        // Toggling back restores the server state for later runs.
        rowOf(again, "Old town").findViewById<Switch>(R.id.swGeofenceActive).performClick()
        settle()
    }

    @Test
    fun addsAGeofenceDrawnOnTheMap() {
        val a = open(R.string.geofences)
        addTriangle(a, "T10 added")
        assertTrue(!editorShown(a))
        val added = items(a).first { it.name == "T10 added" }
        // A nonzero id shows that the server gave the new geofence its id.
        assertNotEquals(0, added.id)
        assertEquals("#e53935", added.polygonColor)
        // It reopens with its points, and a new "add" starts from a fresh draft.
        rowOf(a, "T10 added").performClick()
        // The polygon drawn last belongs to the geofence that was opened.
        assertEquals(LatLng(54.71, 25.32), map(a).polygons.last().options.points[2])
        click(a, R.id.fabCloseEditor)
        click(a, R.id.fabAdd)
        // After the editor is closed, the shared draft for a new geofence has id 0, so an add does
        // not overwrite the geofence that was open.
        assertEquals(0, ViewModelProviders.of(a as FragmentActivity).get(GeofencingSharedViewModel::class.java).geofenceForSave.id)
        click(a, R.id.fabCloseEditor)
        // The server knows it by the same id: it can be toggled and deleted.
        val again = reopen(a)
        // The id survives the reload, so toggle and delete address the same record.
        assertEquals(added.id, items(again).first { it.name == "T10 added" }.id)
        rowOf(again, "T10 added").findViewById<Switch>(R.id.swGeofenceActive).performClick()
        settle()
        // A newly added geofence is expected to be active, so one toggle leaves it at 0.
        assertEquals(0, items(reopen(again)).first { it.name == "T10 added" }.active)
        rowOf(again, "T10 added").performClick()
        click(again, R.id.fabDeleteGeofence)
        settle()
        // The check runs after a reload and also removes the test's data.
        assertTrue(items(reopen(again)).none { it.name == "T10 added" })
    }

    @Test
    fun editsAGeofence() {
        val a = open(R.string.geofences)
        addTriangle(a, "T10 to edit")
        rowOf(a, "T10 to edit").performClick()
        assertTrue(editorShown(a))
        assertEquals("T10 to edit", a.findViewById<EditText>(R.id.etGeofenceName).text.toString())
        // The reopened polygon has exactly the three drawn points.
        assertEquals(3, map(a).polygons.last().options.points.size)
        // The stroke uses the colour picked when it was added.
        assertEquals(Color.parseColor("#e53935"), map(a).polygons.last().options.strokeColor)
        // A tap while editing adds a fourth point to the polygon.
        map(a).clickMap(LatLng(54.70, 25.33))
        a.findViewById<EditText>(R.id.etGeofenceName).setText("T10 edited")
        click(a, R.id.fabSaveGeofence)
        settle()
        val edited = items(reopen(a)).first { it.name == "T10 edited" }
        // The id in the live list equals the stored one, so the save updated the geofence instead
        // of creating another.
        assertEquals(items(a).first { it.name == "T10 edited" }.id, edited.id)
        // Coordinates are stored as a JSON string, and 54.70 is written as 54.7.
        assertTrue(edited.coordinates!!.contains("\"lat\":54.7,\"lng\":25.33"))
    }

    @Test
    fun deletesFromTheEditor() {
        val a = open(R.string.geofences)
        addTriangle(a, "T10 to delete")
        // The count is taken after the add, so a successful delete leaves count - 1.
        val count = items(a).size
        rowOf(a, "T10 to delete").performClick()
        click(a, R.id.fabDeleteGeofence)
        settle()
        assertTrue(!editorShown(a))
        assertEquals(count - 1, items(a).size)
        assertTrue(items(reopen(a)).none { it.name == "T10 to delete" })
    }
}
