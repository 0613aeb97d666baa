/*
 * Maps a service-creation JSON payload with Gson; because every parameter has a default, keys
 * absent from the JSON keep those defaults.
 */
package android.gpswox.com.gpswoxclientv3.models.services

import com.google.gson.annotations.SerializedName

data class ServiceCreationDataResponse(
	@SerializedName("device_id")
	val deviceId: String = "",
	@SerializedName("odometer_value")
	val odometerValue: String = "",
	@SerializedName("engine_hours_value")
	val engineHoursValue: String = "",
	@SerializedName("expiration_by")
	val expirationBy: ExpirationBy = ExpirationBy()
)
