/*
 * Holds a user's country id, type string and two matching sets of from/to bounds (date, month,
 * week position, week day, time), read by Gson from snake_case JSON keys.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.sms_template

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor; Gson keeps these defaults
 * for absent keys, while the nullable strings can still become null from JSON.
 */
data class UserDst(

    @SerializedName("user_id")
    var userId: String = "",

    @SerializedName("country_id")
    var countryId: Int = 0,

    @SerializedName("type")
    var type: String = "",

    @SerializedName("date_from")
    var dateFrom: String? = "",

    @SerializedName("date_to")
    var dateTo: String? = "",

    @SerializedName("month_from")
    var monthFrom: String? = "",

    @SerializedName("week_pos_from")
    var weekPosFrom: String? = "",

    @SerializedName("week_day_from")
    var weekDayFrom: String? = "",

    @SerializedName("time_from")
    var timeFrom: String? = "",

    @SerializedName("month_to")
    var monthTo: String? = "",

    @SerializedName("week_pos_to")
    var weekPosTo: String? = "",

    @SerializedName("week_day_to")
    var weekDayTo: String? = "",

    @SerializedName("time_to")
    var timeTo: String? = ""
)
