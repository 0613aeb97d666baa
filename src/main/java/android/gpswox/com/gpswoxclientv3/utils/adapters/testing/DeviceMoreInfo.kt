/*
 * Single-method callback contract that receives a DevicesCallResult item.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.testing

import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult

interface DeviceMoreInfo {
    fun onMorePress(item: DevicesCallResult)
}
