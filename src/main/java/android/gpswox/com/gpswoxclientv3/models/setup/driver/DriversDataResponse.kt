package android.gpswox.com.gpswoxclientv3.models.setup.driver

import com.google.gson.annotations.SerializedName

/**
 * Root of the drivers reply: {"items": {"drivers": {page}}, "status": n}.
 */
data class DriversDataResponse(
    @SerializedName("items")
    val items: DriversItems = DriversItems(),
    @SerializedName("status")
    val status: Int = 0
)
