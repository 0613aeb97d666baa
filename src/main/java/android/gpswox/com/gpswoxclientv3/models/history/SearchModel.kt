/*
 * Wraps a Device so a search dialog can list and filter it by name.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import ir.mirrajabi.searchdialog.core.Searchable

class SearchModel(val device: Device) : Searchable {

    override fun getTitle(): String {
        // Throws if the device's name is null.
        return device.name!!
    }
}
