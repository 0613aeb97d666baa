package android.gpswox.com.gpswoxclientv3.models.setup.driver

import com.google.gson.annotations.SerializedName

/**
 * Mirrors the "items" -> "drivers" nesting in the JSON.
 */
data class DriversItems(
    @SerializedName("drivers")
    val drivers: Drivers = Drivers()
)
