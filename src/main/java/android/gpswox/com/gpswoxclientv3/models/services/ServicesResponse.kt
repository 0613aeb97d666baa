/*
 * Models a paged services JSON response with its status code, list of Data items and pagination
 * info, all defaulted.
 */
package android.gpswox.com.gpswoxclientv3.models.services

import com.google.gson.annotations.SerializedName

data class ServicesResponse(
	@SerializedName("status")
	val status: Int = 0,
	@SerializedName("data")
	val data: List<Data> = emptyList(),
	@SerializedName("pagination")
	val pagination: Pagination = Pagination()
)
