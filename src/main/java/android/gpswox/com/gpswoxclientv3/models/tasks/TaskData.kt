package android.gpswox.com.gpswoxclientv3.models.tasks

import com.google.gson.annotations.SerializedName

/**
 * One task as the server returns it, in a page of tasks and as the whole reply to addTask and
 * editTask.
 */
data class TaskData(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("device_id")
    val device_id: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("comment")
    val comment: String = "",
    @SerializedName("priority")
    val priority: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("invoice_number")
    val invoice_number: String = "",
    @SerializedName("pickup_address")
    val pickup_address: String = "",
    @SerializedName("pickup_address_lat")
    val pickup_address_lat: String = "",
    @SerializedName("pickup_address_lng")
    val pickup_address_lng: String = "",
    @SerializedName("pickup_time_from")
    val pickup_time_from: String = "",
    @SerializedName("pickup_time_to")
    val pickup_time_to: String = "",
    @SerializedName("delivery_address")
    val delivery_address: String = "",
    @SerializedName("delivery_address_lat")
    val delivery_address_lat: String = "",
    @SerializedName("delivery_address_lng")
    val delivery_address_lng: String = "",
    @SerializedName("delivery_time_from")
    val delivery_time_from: String = "",
    @SerializedName("delivery_time_to")
    val delivery_time_to: String = ""
)
