package android.gpswox.com.gpswoxclientv3.utils.database.daos

import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class GeofenceDao {
    /**
     * Retrieve all geofences.
     *
     * @return all geofences.
     */
    @Query("SELECT * FROM geofences_table")
    abstract fun getAllGeofences(): MutableList<Geofence>

    /**
     * Replaces the whole set atomically, so geofences missing from the list are removed and a
     * failed insert keeps the old set.
     */
    @Transaction
    open fun updateGeofences(geofences: MutableList<Geofence>){
        deleteAllGeofences()
        addAllGeofences(geofences)
    }

    /**
     * Delete all Geofences.
     */
    @Query("DELETE FROM geofences_table")
    abstract fun deleteAllGeofences()

    /**
     * Insert geofences in the database. If the geofence already exists, replace it.
     *
     * @param geofences the geofences to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addAllGeofences(geofences: MutableList<Geofence>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addGeofence(geofence: Geofence)

    /**
     * Unlike addGeofence, this only changes a row with the same primary key and inserts nothing if
     * none exists.
     */
    @Update
    abstract fun updateGeofence(geofence: Geofence)

}
