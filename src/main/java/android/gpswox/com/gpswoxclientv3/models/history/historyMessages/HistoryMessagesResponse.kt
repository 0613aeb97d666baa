/*
 * Holds a history-messages response parsed by Gson, with each property bound to its JSON key
 * through SerializedName.
 */
package android.gpswox.com.gpswoxclientv3.models.history.historyMessages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these defaults.
 */
data class HistoryMessagesResponse(

	@field:SerializedName("messages")
	val messages: Messages = Messages(),

	@field:SerializedName("sensors")
	val sensors: List<Any> = emptyList(),

	@field:SerializedName("pagination_limits")
	val paginationLimits: PaginationLimits = PaginationLimits(),

	@field:SerializedName("limit")
	val limit: String = "",

	@field:SerializedName("sorting")
	val sorting: String = "",

	@Expose
	@field:SerializedName("parameters")
	val parameters: Parameters = Parameters(),

	@field:SerializedName("status")
	val status: Int = 0
)
