/*
 * Gson maps the JSON keys odometer, engine_hours and days onto these three string fields.
 */
package android.gpswox.com.gpswoxclientv3.models.services

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class ExpirationBy(
    @SerializedName("odometer")
    val odometer: String = "",
    @SerializedName("engine_hours")
    val engineHours: String = "",
    @SerializedName("days")
    val days: String = ""
)
