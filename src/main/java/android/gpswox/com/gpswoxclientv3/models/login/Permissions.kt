/*
 * Gathers the permission groups of a login payload into one object that Gson fills from JSON,
 * matching each property to the key in its SerializedName annotation. Each group has its own type,
 * and this class only holds them together so callers can reach any feature's permissions from one
 * place.
 */
package android.gpswox.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor on the JVM;
 * Gson can build through it, and a key absent from the JSON leaves that group as its default
 * instance instead of null. Dotted keys like "device.imei" are read as one flat literal name, not
 * a nested path. The Kotlin property names can change freely, but each annotation string must
 * match the payload's key exactly.
 */
data class Permissions(
        @SerializedName("devices") val devices: Devices = Devices(),
        @SerializedName("alerts") val alerts: Alerts = Alerts(),
        @SerializedName("geofences") val geofences: Geofences = Geofences(),
        @SerializedName("routes") val routes: Routes = Routes(),
        @SerializedName("poi") val poi: Poi = Poi(),
        @SerializedName("reports") val reports: Reports = Reports(),
        @SerializedName("sms_gateway") val smsGateway: SmsGateway = SmsGateway(),
        @SerializedName("send_command") val sendCommand: SendCommand = SendCommand(),
        @SerializedName("history") val history: History = History(),
        @SerializedName("maintenance") val maintenance: Maintenance = Maintenance(),
        @SerializedName("camera") val camera: Camera = Camera(),
        @SerializedName("device_camera") val deviceCamera: DeviceCamera = DeviceCamera(),
        @SerializedName("tasks") val tasks: Tasks = Tasks(),
        @SerializedName("chat") val chat: Chat = Chat(),
        @SerializedName("device.imei") val deviceimei: Deviceimei = Deviceimei(),
        @SerializedName("device.sim_number") val devicesimNumber: DevicesimNumber = DevicesimNumber(),
        @SerializedName("device.forward") val deviceforward: Deviceforward = Deviceforward(),
        @SerializedName("device.protocol") val deviceprotocol: Deviceprotocol = Deviceprotocol(),
        @SerializedName("device.activation_date") val deviceactivationDate: DeviceactivationDate = DeviceactivationDate(),
        @SerializedName("device.expiration_date") val deviceexpirationDate: DeviceexpirationDate = DeviceexpirationDate(),
        @SerializedName("device.sim_activation_date") val devicesimActivationDate: DevicesimActivationDate = DevicesimActivationDate(),
        @SerializedName("device.sim_expiration_date") val devicesimExpirationDate: DevicesimExpirationDate = DevicesimExpirationDate(),
        @SerializedName("sharing") val sharing: Sharing = Sharing(),
        @SerializedName("checklist_template") val checklistTemplate: ChecklistTemplate = ChecklistTemplate(),
        @SerializedName("checklist") val checklist: Checklist = Checklist(),
        @SerializedName("checklist_activity") val checklistActivity: ChecklistActivity = ChecklistActivity(),
        @SerializedName("checklist_qr_code") val checklistQrCode: ChecklistQrCode = ChecklistQrCode()
)
