/*
 * Builds the pop-up view that a Google Map shows for a tapped marker, picking the layout by the
 * type of object in the marker's tag. Both map callbacks go through getCorrectView, which hands
 * non-null markers to redoneWindowText. An Event tag gets a notification layout with a bold name
 * and a description from NotificationHelper. A geofence tag gets no view, and any other tag gets
 * the basic layout titled with the marker's title.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofenceWithText
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.utils.custom_props.bold
import android.gpswox.com.gpswoxclientv3.utils.custom_props.spannable
import android.gpswox.com.gpswoxclientv3.utils.helpers.NotificationHelper
import android.text.SpannableString
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class MapInfoViewAdapter(val context: Context?) : GoogleMap.InfoWindowAdapter {


    override fun getInfoContents(marker: Marker?): View? {
        // The map calls this only after getInfoWindow returns null; it builds the same result, so
        // here it can only return null again.
        return getCorrectView(marker)
    }

    /**
     * A view returned here replaces the whole window, frame included, so Event and device markers
     * show only the inflated layout.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        return getCorrectView(marker)
    }



    private fun getCorrectView(marker: Marker?): View? {
        // Inflated first as the result for a null marker, which gets the basic layout with no
        // title set; for any other marker this view is dropped.
        var view: View? = View.inflate(context,
                R.layout.marker_info_basic,
                null)

        if (marker != null) {
            view = redoneWindowText(marker)
        }

        return view
    }


    private fun redoneWindowText(marker: Marker): View? {
        when (marker.tag) {
            //If trigger is notification.
            is Event -> {
                val windowView: View = View.inflate(context,
                        R.layout.marker_info_notification,
                        null)

                //Gather data to display
                val notification: Event = marker.tag as Event
                val nTitle: SpannableString = spannable {
                    // toString() also accepts a null name, which would then show as the word null.
                    bold(notification.name.toString())
                }
                var nDescription: CharSequence = NotificationHelper
                        .getNotificationDescription(context, notification)

                windowView.findViewById<TextView>(R.id.tvNotificationName).apply {
                    text = nTitle
                }
                windowView.findViewById<TextView>(R.id.tvNotificationDescription).apply {
                    text = nDescription
                }

                return windowView
            }
            //If trigger is device.
            is Device -> {
                val basicView: View = View.inflate(context,
                        R.layout.marker_info_basic,
                        null)
                basicView.findViewById<TextView>(R.id.tvMarkerBasicTitle).apply {
                    text = marker.title
                }
                return basicView
            }
            //If trigger is Geofence.
            is GeofenceWithText -> {
                // Null from both callbacks makes the map fall back to its default info window for
                // geofence markers.
                return null
            }
            //If trigger is something else.
            else -> {
                // Same as the Device branch; any other tag type, and a null tag, ends up here.
                val basicView: View = View.inflate(context,
                        R.layout.marker_info_basic,
                        null)
                basicView.findViewById<TextView>(R.id.tvMarkerBasicTitle).apply {
                    text = marker.title
                }
                return basicView
            }
        }
    }
}
