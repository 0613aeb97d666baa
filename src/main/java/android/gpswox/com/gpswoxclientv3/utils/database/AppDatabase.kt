/*
 * Declares the Room database that stores geofences, device call results, device edit responses and
 * devices, using DataConverters for column types Room cannot store directly. A single shared
 * instance is built lazily by getDatabase, and callers then reach the tables through the three DAO
 * accessors.
 */
package android.gpswox.com.gpswoxclientv3.utils.database

import android.content.Context
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.utils.database.daos.DevicesDao
import android.gpswox.com.gpswoxclientv3.utils.database.daos.DevicesEditDao
import android.gpswox.com.gpswoxclientv3.utils.database.daos.GeofenceDao
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [Geofence::class, DevicesCallResult::class, EditDeviceResponse::class, Device::class],
    version = 12,
)
@TypeConverters(value = [DataConverters::class])
abstract class AppDatabase : RoomDatabase() {
    abstract fun geofenceDao(): GeofenceDao
    abstract fun devicesDao(): DevicesDao
    abstract fun deviceEditDao(): DevicesEditDao

    companion object {
        private const val databaseName = "app_database"
        /**
         * Volatile makes an instance written by one thread visible to others that read it outside
         * the lock.
         */
        @Volatile
        private var dbInstance: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The lock-free check handles the common case; the second null check inside the lock
            // stops two racing threads from each building a database.
            return dbInstance ?: synchronized(this) {
                // The application context keeps the singleton from holding a shorter-lived
                // context, and destructive fallback means a schema version change without a
                // migration drops and recreates the tables, losing stored rows.
                val instance = dbInstance ?: Room
                    .databaseBuilder(context.applicationContext,
                        AppDatabase::class.java,
                        databaseName
                    )
                    .fallbackToDestructiveMigration()
                    .build()
                dbInstance = instance
                instance
            }
        }
    }
}
