/*
 * Immutable status and id pair that compares by value.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

data class PutDevicesGroupResponse(
    val status: Int,
    val id: Int
) {

}
