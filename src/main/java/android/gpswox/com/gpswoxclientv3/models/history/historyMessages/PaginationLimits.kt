/*
 * Holds four integer fields that Gson fills from the JSON keys "50", "100", "200" and "400"; each
 * field is 0 when its key is absent.
 */
package android.gpswox.com.gpswoxclientv3.models.history.historyMessages

import com.google.gson.annotations.SerializedName

data class PaginationLimits(
        @SerializedName("50")
        val x50: Int = 0,
        @SerializedName("100")
        val x100: Int = 0,
        @SerializedName("200")
        val x200: Int = 0,
        @SerializedName("400")
        val x400: Int = 0
)
