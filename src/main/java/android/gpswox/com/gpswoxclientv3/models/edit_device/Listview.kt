/*
 * Gson model pairing Column entries with a groupby string.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class Listview(
    @SerializedName("columns")
    val columns: List<Column> = listOf(),
    @SerializedName("groupby")
    val groupby: String = ""
)
