/*
 * Maps the status and id of a JSON response parsed by Gson, each defaulting to zero.
 */
package android.gpswox.com.gpswoxclientv3.models

import com.google.gson.annotations.SerializedName

data class SuccessResponse(

    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("id")
    val id: Int = 0
)
