/*
 * Holds the decoded setup-editing response: the current item, option lists for timezones, units,
 * groups, request methods, encodings, authentication and daylight saving, plus a queue count and
 * status code, each read by Gson from the JSON key in its annotation.
 */
package android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data

import android.gpswox.com.gpswoxclientv3.models.setup.sms_template.UserDst
import com.google.gson.annotations.SerializedName

/**
 * With every parameter defaulted, Kotlin adds a no-argument constructor, so keys absent from the
 * JSON keep their empty or zero defaults.
 */
data class EditSetupDataResponse(
    @SerializedName("item") val item: Item = Item(),
    @SerializedName("timezones") val timezones: List<Timezone> = listOf(),
    @SerializedName("units_of_distance") val unitsOfDistance: List<UnitsOfDistance> = listOf(),
    @SerializedName("units_of_capacity") val unitsOfCapacity: List<UnitsOfCapacity> = listOf(),
    @SerializedName("units_of_altitude") val unitsOfAltitude: List<UnitsOfAltitude> = listOf(),
    @SerializedName("groups") val groups: List<Group> = listOf(),
    @SerializedName("sms_queue_count") val smsQueueCount: Int = 0,
    @SerializedName("request_method_select") val requestMethodSelect: List<RequestMethodSelect> = listOf(),
    @SerializedName("encoding_select") val encodingSelect: List<EncodingSelect> = listOf(),
    @SerializedName("authentication_select") val authenticationSelect: List<AuthenticationSelect> = listOf(),
    @SerializedName("dst_types") val dstTypes: List<DstType> = listOf(),
    @SerializedName("user_dst") val userDst: UserDst? = UserDst(),
    @SerializedName("months") val months: List<Month> = listOf(),
    @SerializedName("weekdays") val weekdays: List<Weekday> = listOf(),
    @SerializedName("week_pos") val weekPos: List<WeekPo> = listOf(),
    @SerializedName("dst_countries") val dstCountries: List<DstCountry> = listOf(),
    @SerializedName("week_start_days") val weekStartDays: List<WeekStartDay> = listOf(),
    @SerializedName("status") val status: Int = 0
)
