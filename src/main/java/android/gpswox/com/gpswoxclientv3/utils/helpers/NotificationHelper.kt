/*
 * Turns notification events into map marker images and readable text.
 * getNotificationBitmapDescripor scales a bitmap drawable down to a fixed marker size, while the
 * private bitmapDescriptorFromVector layers two drawables onto one bitmap.
 * getNotificationDescription picks a sentence pattern by event type. It colors the device name
 * through getRightColor and, for location-based types, appends an address looked up through
 * LocationHelper. getRightDrawable maps the same type strings to icon resources. The object keeps
 * no state, so its methods can be called in any order.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.utils.custom_props.bold
import android.gpswox.com.gpswoxclientv3.utils.custom_props.color
import android.gpswox.com.gpswoxclientv3.utils.custom_props.plus
import android.gpswox.com.gpswoxclientv3.utils.custom_props.spannable
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng

object NotificationHelper {

    /**
     * Loads the resource and casts it to BitmapDrawable, so markerIconId must name a bitmap-backed
     * drawable, and context must be non-null, or the cast throws. The bitmap is stretched to
     * exactly 150×150 pixels whatever its aspect ratio, with filtering off, so a 300×200 source is
     * squashed horizontally.
     */
    fun getNotificationBitmapDescripor(context: Context?, markerIconId:Int): BitmapDescriptor {
        val bitmap = (context?.let {ContextCompat.getDrawable(it, markerIconId)} as BitmapDrawable).bitmap
        val smallMarker = Bitmap.createScaledBitmap(bitmap, 150, 150, false)
        return BitmapDescriptorFactory.fromBitmap(smallMarker)
    }

    /**
     * Draws the ic_close_black drawable at its intrinsic size as the background, then draws the
     * given drawable over it, shifted 40 px right and 20 px down. The output bitmap takes the
     * background's size, so any part of the overlay past its edges is cut off. For example, a
     * 100×60 background with a 48×48 overlay places the overlay at (40,20)-(88,68) and loses its
     * bottom 8 rows.
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorDrawableResourceId: Int): BitmapDescriptor {
        val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.ic_close_black)
        backgroundDrawable!!.setBounds(0, 0, backgroundDrawable.intrinsicWidth, backgroundDrawable.intrinsicHeight)
        // below line is use to set the vector drawable icon.
        val vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId)

        val offsetX = 40;
        val offsetY = 20;
        vectorDrawable!!.setBounds(offsetX, offsetY, vectorDrawable.intrinsicWidth + offsetX, vectorDrawable.intrinsicHeight + offsetY)
        // below line is use to create a bitmap for our drawables
        val bitmap = Bitmap.createBitmap(backgroundDrawable.intrinsicWidth, backgroundDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

        // below line is use to initialize our canvas.
        val canvas = Canvas(bitmap)
        // The background is drawn first so that the overlay ends up on top of it.
        backgroundDrawable.draw(canvas)
        vectorDrawable.draw(canvas)
        return  BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Builds the display text for one event. An event with a null type gets plain, unstyled text:
     * its message and address joined by two spaces. Any other event gets styled text: the device
     * name in bold and in the main color, then the message in bold, then a tail chosen by type.
     */
    fun getNotificationDescription(context: Context?, eventSelf: Event): CharSequence {

        val eventTypeName = eventSelf.type
        if(eventTypeName == null) return "${eventSelf.message}  ${eventSelf.address}"

        val deviceName = eventSelf.device_name
        val event = eventSelf.message
        // With no context, cyan stands in for the primary color, so the text can still be built
        // without resources.
        val mainColor = getRightColor(context)

        val deviceNameString = spannable { bold(color(mainColor, deviceName)) }
        val eventString = spannable { bold(event) }

        // zone_out, zone_in, stop_duration and expired_device all use the same pattern and end
        // with the address. If either coordinate is null, no lookup is made and the fixed text "No
        // address available" is shown instead.
        when (eventTypeName){
            "zone_out" ->{
                val eventLat = eventSelf.latitude
                val eventLng = eventSelf.longitude
                val eventAddress =
                        if( eventLat != null && eventLng != null){
                            val eventLocation = LatLng(eventLat, eventLng)
                            LocationHelper.getAddress(context, eventLocation)
                        }else {
                            "No address available"
                        }

                val eventAddressString = spannable { bold(eventAddress) }

                return deviceNameString + " " + "had an" + " " + eventString + " " + "event" + " " + eventAddressString
            }
            "zone_in" ->{
                val eventLat = eventSelf.latitude
                val eventLng = eventSelf.longitude
                val eventAddress =
                    if( eventLat != null && eventLng != null){
                        val eventLocation = LatLng(eventLat, eventLng)
                        LocationHelper.getAddress(context, eventLocation)
                    }else {
                        "No address available"
                    }

                val eventAddressString = spannable { bold(eventAddress) }

                return deviceNameString + " " + "had an" + " " + eventString + " " + "event" + " " + eventAddressString
            }
            "overspeed" ->{
                // Speed is truncated, not rounded: 87.9 becomes 87, giving "... event  with 87
                // speed". With no speed, both the connector and the number are empty, so the text
                // ends "event  speed".
                val eventSpeed = eventSelf.speed?.toInt()
                val eventSpeedString = spannable { bold(eventSpeed?.toString() ?: "") }

                val at = if(eventSpeed != null){
                    " with "
                }else{
                    ""
                }

                return deviceNameString + " " + "had an" + " " + eventString + " " + "event" + " " +  at + eventSpeedString + " " + "speed"
            }
            "stop_duration" ->{
                val eventLat = eventSelf.latitude
                val eventLng = eventSelf.longitude
                val eventAddress =
                    if( eventLat != null && eventLng != null){
                        val eventLocation = LatLng(eventLat, eventLng)
                        LocationHelper.getAddress(context, eventLocation)
                    }else {
                        "No address available"
                    }

                val eventAddressString = spannable { bold(eventAddress) }

                return deviceNameString + " " + "had an" + " " + eventString + " " + "event" + " " + eventAddressString
            }
            "expired_device" ->{
                val eventLat = eventSelf.latitude
                val eventLng = eventSelf.longitude
                val eventAddress =
                    if( eventLat != null && eventLng != null){
                        val eventLocation = LatLng(eventLat, eventLng)
                        LocationHelper.getAddress(context, eventLocation)
                    }else {
                        "No address available"
                    }
                val eventAddressString = spannable { bold(eventAddress) }

                return deviceNameString + " " + "had an" + " " + eventString + " " + "event" + " " + eventAddressString
            }
            else ->{
                // Any type not listed above gets no tail, so the text ends right after the word
                // "event".
                return deviceNameString + " " + "had an" + " " + eventString + " " + "event"
            }
        }

    }

    /**
     * Returns a resolved color value, not a resource ID, so it can be passed straight to the color
     * span.
     */
    private fun getRightColor(context: Context?): Int {
        return if(context!= null){
            ContextCompat.getColor(context, R.color.primary)
        }else{
            Color.CYAN
        }
    }

    /**
     * Returns a drawable resource ID for the event's icon. stop_duration, expired_device, a null
     * type and any unlisted type all fall back to ic_bell.
     */
    fun getRightDrawable(event: Event): Int {
        return when (event.type){
            "overspeed" -> {
                R.drawable.ic_overspeed
            }
            "zone_in" -> {
                R.drawable.ic_arrow_up
            }
            "zone_out" -> {
                R.drawable.ic_arrow_down
            }
            else -> {
                R.drawable.ic_bell
            }
        }
    }

}
