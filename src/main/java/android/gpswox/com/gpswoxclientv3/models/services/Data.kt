/*
 * Gson model of one service entry of a device. It holds the interval, last service, expiry and
 * reminder data, the flags for renewal, sent event and expiry, and the contact email, phone and
 * description. Absent keys keep their defaults of zero, false or an empty string. expiresDate and
 * remindDate are the only nullable fields.
 */
package android.gpswox.com.gpswoxclientv3.models.services

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("user_id")
    val userId: Int = 0,
    @SerializedName("device_id")
    val deviceId: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("expiration_by")
    val expirationBy: String = "",
    @SerializedName("interval")
    val interval: Int = 0,
    @SerializedName("last_service")
    val lastService: String = "",
    @SerializedName("trigger_event_left")
    val triggerEventLeft: Int = 0,
    @SerializedName("renew_after_expiration")
    val renewAfterExpiration: Boolean = false,
    @SerializedName("expires")
    val expires: String = "",
    @SerializedName("expires_date")
    val expiresDate: String? = "",
    @SerializedName("remind")
    val remind: Int = 0,
    @SerializedName("remind_date")
    val remindDate: String? = "",
    @SerializedName("event_sent")
    val eventSent: Boolean = false,
    @SerializedName("expired")
    val expired: Boolean = false,
    @SerializedName("email")
    val email: String = "",
    @SerializedName("mobile_phone")
    val mobilePhone: String = "",
    @SerializedName("description")
    val description: String = ""
)
