/*
 * Top-level alerts reply: Gson fills the status code and the items object, each keeping its
 * default when the key is omitted.
 */
package android.gpswox.com.gpswoxclientv3.models.alerts

import com.google.gson.annotations.SerializedName

data class GetAlertsResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("items")
    val items: Items = Items()
)
