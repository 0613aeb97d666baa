/*
 * Holds one sensor reading, an id and a float value mapped by Gson; date is the only mutable
 * field.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

data class SensorsData (

    @SerializedName("id") val id         : String = "",
    @SerializedName("value") val value      : Float = 0.0f,

    var date  : String = ""
)
