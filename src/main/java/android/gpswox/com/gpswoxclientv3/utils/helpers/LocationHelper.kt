/*
 * Converts location data into Google Maps objects. It reverse-geocodes a point to an address,
 * parses coordinate JSON into LatLng lists, and builds polygon and text-label options for a
 * Geofence. The label is placed at getLatLngCenterPoint of the same polygon points. Coordinate
 * range checks, device positions and local timestamp parsing are stateless helpers alongside
 * these.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.location.Address
import android.location.Geocoder
import android.util.Log
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.SphericalUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

object LocationHelper {
    fun getAddress(context: Context?, latLng: LatLng): String {
        lateinit var addresses: MutableList<Address>
        var address = "No address available"

        try {
            if (context != null) {
                // Asks for at most one match. Any exception from the geocoder, such as an
                // IOException, lands in the empty catch and leaves the placeholder text.
                addresses = Geocoder(
                    context,
                    Locale.getDefault()
                ).getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    1
                )
                if (addresses.isNotEmpty()) {
                    address =
                        "${addresses[0].getAddressLine(0)}, ${addresses[0].locality}, ${addresses[0].adminArea}, ${addresses[0].countryName}"
                }
            }
        } catch (e: Exception) {
        }
        return address
    }

    fun parseCoordinatesJson(coordinates: String): MutableList<LatLng> {
        val coordStrings = mutableListOf<String>()
        val coordinatesList = mutableListOf<LatLng>()
        // Expects a JSON array. Elements that are objects come back from getString as their JSON
        // text, which the regexes then scan.
        val jsonArray = JSONArray(coordinates)
        for (i in 0 until jsonArray.length()) {
            coordStrings.add(jsonArray.getString(i))
        }
        for(coordString in coordStrings) {
            // The lookahead group needs one character before the key that is not the key's own
            // start, so a key at position 0 never matches. The number pattern has no exponent
            // form.
            val latRegex = Pattern.compile("(?:(?!\"lat\":).)\"lat\":([+-]?\\d*\\.?\\d+)")
            val lngRegex = Pattern.compile("(?:(?!\"lng\":).)\"lng\":([+-]?\\d*\\.?\\d+)")
            val latMatcher = latRegex.matcher(coordString)
            val lngMatcher = lngRegex.matcher(coordString)
            var lat = 0.0
            var lng = 0.0

            // When a key appears more than once the last match wins, and a missing key leaves 0.0.
            // For example, {"lat":54.6,"lng":25.2} gives LatLng(54.6, 25.2).
            while (latMatcher.find()) {
                lat = latMatcher.group(1).toDouble()
            }

            while (lngMatcher.find()) {
                lng = lngMatcher.group(1).toDouble()
            }
            val latLng = LatLng(lat, lng)
            coordinatesList.add(latLng)
        }
        return coordinatesList
    }

    fun getLatLngCenterPoint(polygonPointsList: MutableList<LatLng>): LatLng {
        // Uses the centre of the bounding box, not the polygon's centroid. Two or fewer points
        // give LatLng(0.0, 0.0).
        if(polygonPointsList.size > 2) {
            val builder = LatLngBounds.Builder()
            for (index in 0 until polygonPointsList.size) {
                builder.include(polygonPointsList[index])
            }
            val bounds = builder.build()
            return bounds.center
        } else {
            return LatLng(0.0,0.0)
        }
    }

    fun getPolygonTextMarkerOptions(gef: Geofence, polygonPointsList: MutableList<LatLng>): MarkerOptions {
        val fontMetrics = Paint.FontMetrics()
        val fontSize: Float
        var name: String = gef.name ?:""
        val paint = Paint()
        val regexHex = ".*[a-zA-Z]+.*".toRegex()
        val isPolygonColorHex = gef.polygonColor?.matches(regexHex)
        val regex = Pattern.compile("(.)*(\\d)(.)*").matcher(gef.polygonColor ?: "")
        val isPolygonColorRGB = regex.matches()
        val isPolygonColorHexOrRGB = isPolygonColorHex.let { if (it != null) { it || isPolygonColorRGB } else isPolygonColorRGB}
        if(isPolygonColorHexOrRGB) {
            "" + gef.polygonColor
        }

        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        // computeArea returns square metres, so polygons over 10 km² get 36px text and smaller
        // ones get 28px.
        val area = SphericalUtil.computeArea(polygonPointsList)

        if(area > 10000000) {
            fontSize = 36f
            paint.textSize = fontSize
        } else {
            fontSize = 28f
            paint.textSize = fontSize
        }
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        var textBounds = Rect()
        paint.getTextBounds(name, 0, name.length, textBounds)
        val markerBitmap: Bitmap
        // An empty name gives zero-size bounds, and Bitmap.createBitmap rejects zero dimensions,
        // so a 1×1 bitmap is used instead.
        if(textBounds.width() == 0 || textBounds.height() == 0)
            markerBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        else
            markerBitmap = Bitmap.createBitmap(textBounds.width(), textBounds.height(), Bitmap.Config.ARGB_8888)
        val canvasMarkerBitmap = Canvas(markerBitmap)
        // With centre alignment, x is the bitmap's mid-width. The baseline sits bounds.bottom
        // above the bottom edge so descenders fit: top -26 and bottom 6 give height 32 and
        // baseline 26.
        canvasMarkerBitmap.drawText(name, (canvasMarkerBitmap.width/2).toFloat(), (canvasMarkerBitmap.height - textBounds.bottom).toFloat(), paint)
        // Anchor (0.5, 1.0) pins the label's bottom centre to the bounding-box centre.
        return MarkerOptions().position(getLatLngCenterPoint(polygonPointsList))
            .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).anchor(0.5f, 1.0f)
    }

    fun getPolygonOptions(gef: Geofence, cordinatesList: MutableList<LatLng>): PolygonOptions {
        val polygonOptions = PolygonOptions().addAll(cordinatesList)
        val polygonColor = gef.polygonColor.let { if (it == null || it == "") "#629bf7" else it }

        polygonOptions.strokeColor(Color.parseColor(polygonColor))
        // Prefixes alpha 0x59 (about 35% opacity), so "#629bf7" fills as "#59629bf7". This assumes
        // #RRGGBB input, since Color.parseColor throws IllegalArgumentException on other forms.
        val polygonFillColorHex = "#59" + polygonColor.substring(1)
        polygonOptions.fillColor(Color.parseColor(polygonFillColorHex))
        return polygonOptions
    }

    fun getLatLngObject(dev: Device): LatLng {
        // Both lat and lng must be non-null, or the !! throws NullPointerException.
        return LatLng(dev.lat!!.toDouble(), dev.lng!!.toDouble())
    }

    fun isLatLngValid(lat: Double, lng: Double): Boolean {
        // The bounds are inclusive, so exactly ±90 and ±180 pass. Latitude is checked first, and
        // only the first failing value is logged.
        if(lat < -90 || lat > 90) {
            Log.e("lat", " lat not valid: $lat")
            return false
        } else if(lng < -180 || lng > 180) {
            Log.e("lng", " lng not valid: $lng")
            return false
        }
        return true
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" local time as epoch milliseconds; null or unreadable text gives 0,
     * so it sorts last in a newest-first order.
     */
    fun timeStampFromLocalDate(date: String?): Long {
        return try {
            // Parses in the device's default time zone with a new formatter on each call, so no
            // SimpleDateFormat is shared between threads. A null date is parsed as an empty
            // string, which throws ParseException.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date ?: "")?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    fun getLatLngFromCoordinates(coordinates: String): LatLng? {
        // A "{" anywhere selects JSON object parsing, and any other text returns null. A missing
        // key throws JSONException, and a non-numeric value throws NumberFormatException.
        if(coordinates.contains("{")) {
            val json = JSONObject(coordinates)
            val lat = json.getString("lat").toDouble()
            val lng = json.getString("lng").toDouble()
            return LatLng(lat, lng)
        } else
            return null
    }
}
