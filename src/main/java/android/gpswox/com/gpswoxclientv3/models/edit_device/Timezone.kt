/*
 * A timezone's numeric id, its title and its value string, where absent JSON keys leave 0 or empty
 * strings.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class Timezone(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("value")
    val value: String = ""
)
