/*
 * Gson binds eighteen JSON keys to String fields of one data class, each key spelled the same as
 * its field. Every value is kept as text, even ones that look like numbers or booleans, such as
 * battery, sat or ignition. Callers must parse those values themselves before doing any arithmetic
 * or tests.
 */
package android.gpswox.com.gpswoxclientv3.models.history.historyMessages

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and a key
 * missing from the JSON leaves its field as an empty string.
 */
data class Parameters(
        @SerializedName("ignition")
        val ignition: String = "",
        @SerializedName("mcc")
        val mcc: String = "",
        @SerializedName("mnc")
        val mnc: String = "",
        @SerializedName("lac")
        val lac: String = "",
        @SerializedName("cid")
        val cid: String = "",
        @SerializedName("index")
        val index: String = "",
        @SerializedName("status")
        val status: String = "",
        @SerializedName("battery")
        val battery: String = "",
        @SerializedName("gsm")
        val gsm: String = "",
        @SerializedName("charge")
        val charge: String = "",
        @SerializedName("blocked")
        val blocked: String = "",
        @SerializedName("rssi")
        val rssi: String = "",
        @SerializedName("valid")
        val valid: String = "",
        @SerializedName("distance")
        val distance: String = "",
        @SerializedName("totaldistance")
        val totaldistance: String = "",
        @SerializedName("enginehours")
        val enginehours: String = "",
        @SerializedName("sat")
        val sat: String = "",
        @SerializedName("alarm")
        val alarm: String = ""
)
