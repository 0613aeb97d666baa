/*
 * Gson models of the user POIs reply, {"status": n, "items": {"mapIcons": [...]}}; absent parts
 * default to empty.
 */
package android.gpswox.com.gpswoxclientv3.models.poi.userPois

import com.google.gson.annotations.SerializedName

data class UserPoisResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("items")
    val items: UserPoisItems = UserPoisItems()
)

data class UserPoisItems(
    @SerializedName("mapIcons")
    val mapIcons: List<MapIcon> = listOf()
)
