/*
 * Holds the server's parsed reply for sending commands: devices split by SMS and GPRS, templates
 * for each channel, commands, units, number indexes, actions and a status code.
 */
package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson builds this through the generated no-arg constructor, and
 * keys missing from the JSON keep these empty values.
 */
data class SendCommandDataResponse(
    @SerializedName("devices_sms")
    val devicesSms: List<DevicesSm> = listOf(),
    @SerializedName("devices_gprs")
    val devicesGprs: List<DevicesGpr> = listOf(),
    @SerializedName("sms_templates")
    val smsTemplates: List<SmsTemplate> = listOf(),
    @SerializedName("gprs_templates")
    val gprsTemplates: List<GprsTemplate> = listOf(),
    @SerializedName("commands")
    val commands: List<Command> = listOf(),
    @SerializedName("units")
    val units: List<Unit> = listOf(),
    @SerializedName("number_index")
    val numberIndex: List<NumberIndex> = listOf(),
    @SerializedName("actions")
    val actions: List<Action> = listOf(),
    @SerializedName("device_id")
    val deviceId: Any? = Any(),
    @SerializedName("command_schedules")
    val commandSchedules: List<Any> = listOf(),
    @SerializedName("status")
    val status: Int = 0
)
