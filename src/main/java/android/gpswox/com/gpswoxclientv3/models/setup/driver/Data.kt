package android.gpswox.com.gpswoxclientv3.models.setup.driver

import com.google.gson.annotations.SerializedName

/**
 * One driver row of a drivers page. Defaults give Gson a no-arg constructor.
 */
data class Data(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("rfid")
    val rfid: String? = "",
    @SerializedName("phone")
    val phone: String? = "",
    @SerializedName("email")
    val email: String? = "",
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("device")
    val device: DeviceOfDriver? = null
)
