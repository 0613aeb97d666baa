package android.gpswox.com.gpswoxclientv3.utils.database.daos

import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
abstract class DevicesEditDao {

    /**
     * Returns null when the table is empty. insertEditDeviceResponse keeps at most one row here.
     */
    @Query("SELECT * FROM edit_device_table")
    abstract fun getAllEditData() : EditDeviceResponse?

    @Transaction
    open fun insertEditDeviceResponse(editResponse: EditDeviceResponse) {
        // Clearing first keeps a single row even when the new response has a different key than
        // the stored one.
        deleteAllData()
        addEditResponse(editResponse)
    }

    /**
     * Delete all edit device data.
     */
    @Query("DELETE FROM edit_device_table")
    abstract fun deleteAllData()

    /**
     * Insert the response in the database. If it already exists, replace it.
     *
     * @param editResponse the response to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addEditResponse(editResponse: EditDeviceResponse)

    @Query("SELECT device_icon_colors, device_icons_grouped, icons_type FROM edit_device_table")
    abstract fun getIconsInfo() : IconsDataModel?
}
