/*
 * Holds one encoding option's id, value and title, read by Gson, each defaulting to empty.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

import com.google.gson.annotations.SerializedName

data class EncodingSelect(
    @SerializedName("id") val id: String = "",
    @SerializedName("value") val value: String = "",
    @SerializedName("title") val title: String = ""
)
