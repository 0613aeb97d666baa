/*
 * Room entity with one device group per row of devices_table, keyed by group_id and holding that
 * group's devices.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "devices_table")
class DevicesCallResult {

    @PrimaryKey
    @ColumnInfo(name = "group_id")
    var id = 0

    @ColumnInfo(name = "group_title")
    var title = ""

    @ColumnInfo(name = "group_devices")
    var items: List<Device> = ArrayList()


}
