/*
 * Room DAO that caches device-list results and individual devices in two tables. Each save method
 * clears its table and then inserts the new list inside one transaction, so the table ends up
 * holding exactly the given list.
 */
package android.gpswox.com.gpswoxclientv3.utils.database.daos

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.devices.Group
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class DevicesDao {
    @Query("SELECT * FROM devices_table")
    abstract fun getAllDevices(): List<DevicesCallResult>

    /**
     * The delete and insert run as one transaction, so a failing insert rolls back the delete.
     * Deleting first drops rows missing from the new list, which REPLACE alone would keep. An
     * empty list leaves the table empty.
     */
    @Transaction
    open fun insertDevices(itemsList: List<DevicesCallResult>) {
        deleteAllDevices()
        addDevices(itemsList)
    }

    /**
     * Delete all Devices.
     */
    @Query("DELETE FROM devices_table")
    abstract fun deleteAllDevices()

    /**
     * Insert items in the database. If the item already exists, replace it.
     *
     * @param itemsList the items to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addDevices(itemsList: List<DevicesCallResult>)

    /**
     * There is no DISTINCT, so this returns one Group per device row and repeats groups shared by
     * several devices.
     */
    @Query("SELECT group_id, group_title FROM devices_table")
    abstract fun getDevicesGroups(): List<Group>


    /*
    INDIVIDUAL DEVICES
    */
                @Query("SELECT * FROM individual_devices")
                abstract fun getAllIndividualDevices(): List<Device>


                /**
                 * This uses the same clear-then-insert transaction as insertDevices, applied to
                 * the individual_devices table.
                 */
                @Transaction
                open fun saveAllIndividualDevices(listOfDevices: MutableList<Device>) {
                    deleteAllIndividualDevices()
                    addAllIndividualDevices(listOfDevices)
                }

                @Query("DELETE FROM individual_devices")
                abstract fun deleteAllIndividualDevices()

                /**
                 * With REPLACE, when list entries conflict on a key, the later entry wins.
                 */
                @Insert(onConflict = OnConflictStrategy.REPLACE)
                abstract fun addAllIndividualDevices(listOfDevices: MutableList<Device>)

    /*
    END INDIVIDUAL DEVICES
    */
}
