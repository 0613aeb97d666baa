/*
 * Gson reads an upload reply here; the JSON "data" object fills rowImage.
 */
package android.gpswox.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class UploadPhotoResponse(
    @SerializedName("status")
    val status : Int = 0,
    @SerializedName("data")
    val rowImage : RowImage = RowImage()
) {

}
