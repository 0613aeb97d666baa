/*
 * Issues the map's Retrofit calls, building a new NetworkingManager for each one, and hands every
 * usable answer to MainScreenRepository. A call counts as usable only with a success code and a
 * non-null body. When the device list or geofence list call fails, or returns no usable body, the
 * repository gets an error message and then loads its stored copy. The edit-device, device-update
 * and user-POI calls leave the repository untouched in that case. Device updates are incremental:
 * the time in each answer is kept in lastUpdateTime and sent with the next request, and every
 * updated item is rebuilt into a Device with its JSON text fields parsed by Gson.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.Remote

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.devices.Sensor
import android.gpswox.com.gpswoxclientv3.models.devices.Service
import android.gpswox.com.gpswoxclientv3.models.devices.TailItem
import android.gpswox.com.gpswoxclientv3.models.devices.UpdateDevicesResponse
import android.gpswox.com.gpswoxclientv3.models.devices.devices_update.DeviceUpdated
import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofencesGetResult
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.UserPoisResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Server side of the main map: devices, their updates, geofences, POIs and the add/edit-device
 * data. Answers go back to the repository; when devices or geofences can't be fetched, the
 * repository falls back to the stored copy.
 */
class RemoteMapActivityData(private val app: Application, private val repo: MainScreenRepository) {

    /** The "time" of the last devices update answer; 0 asks for every device. */
    @Volatile
    private var lastUpdateTime = 0

    fun getDevices() {
        NetworkingManager().getDevices().enqueue(object : Callback<List<DevicesCallResult>> {
            override fun onResponse(call: Call<List<DevicesCallResult>>, response: Response<List<DevicesCallResult>>) {
                val body = response.body()
                // A success code with a null body also takes the else branch, so the user sees an
                // error and the stored devices even though the request itself succeeded.
                if (response.isSuccessful && body != null) {
                    repo.setDevicesResult(body)
                } else {
                    repo.setErrorMessage(NetworkingHelper.handleErrorBody(app, response.errorBody()))
                    repo.fetchDevicesFromDatabase()
                }
            }

            override fun onFailure(call: Call<List<DevicesCallResult>>, t: Throwable) {
                // localizedMessage can be null for an exception created without a message, so the
                // repository may receive null here.
                repo.setErrorMessage(t.localizedMessage)
                repo.fetchDevicesFromDatabase()
            }
        })
    }

    fun getGeofences() {
        NetworkingManager().getGeofences().enqueue(object : Callback<GeofencesGetResult> {
            override fun onResponse(call: Call<GeofencesGetResult>, response: Response<GeofencesGetResult>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // Only the geofence list nested under items is passed on; the rest of the
                    // answer is dropped.
                    repo.setGeofencesResult(body.items.geofences)
                } else {
                    repo.setErrorMessage(NetworkingHelper.handleErrorBody(app, response.errorBody()))
                    repo.fetchGeofencesFromDatabase()
                }
            }

            override fun onFailure(call: Call<GeofencesGetResult>, t: Throwable) {
                repo.setErrorMessage(t.localizedMessage)
                repo.fetchGeofencesFromDatabase()
            }
        })
    }

    /**
     * No error message and no database fallback here: if the call fails, saveEditDeviceResult is
     * simply never called.
     */
    fun fetchDevicesEditInfo(deviceId: Int) {
        NetworkingManager().getEditDeviceData(deviceId).enqueue(object : Callback<EditDeviceResponse> {
            override fun onResponse(call: Call<EditDeviceResponse>, response: Response<EditDeviceResponse>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    repo.saveEditDeviceResult(body)
                }
            }

            override fun onFailure(call: Call<EditDeviceResponse>, t: Throwable) {
            }
        })
    }

    /** Called from a timer thread: it only enqueues, the answer arrives on the main thread. */
    fun updateDevicesRequest() {
        // lastUpdateTime is read when the request is built, not when the answer arrives. Two
        // requests enqueued before the first answer therefore send the same time. The first
        // request ever sends 0; if its answer carries time T, the next request sends T.
        NetworkingManager().getDevicesLatest(lastUpdateTime).enqueue(object : Callback<UpdateDevicesResponse> {
            override fun onResponse(call: Call<UpdateDevicesResponse>, response: Response<UpdateDevicesResponse>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // The time is stored before the devices are handed on. A failed or empty
                    // answer leaves it as it was, so the next request asks again from the same
                    // point.
                    lastUpdateTime = body.time
                    // The converted devices keep the order of the answer's items.
                    repo.onDevicesUpdated(body.items.map { toDevice(it) })
                }
            }

            override fun onFailure(call: Call<UpdateDevicesResponse>, t: Throwable) {
            }
        })
    }

    fun fetchUserPois() {
        NetworkingManager().getUserPois().enqueue(object : Callback<UserPoisResponse> {
            override fun onResponse(call: Call<UserPoisResponse>, response: Response<UserPoisResponse>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // Only the mapIcons list of the answer reaches the repository.
                    repo.prepareUserPoisList(body.items.mapIcons)
                }
            }

            override fun onFailure(call: Call<UserPoisResponse>, t: Throwable) {
            }
        })
    }

    /** The update answer carries tail, sensors and services as JSON text. */
    private fun toDevice(updated: DeviceUpdated): Device {
        // Every field is copied one by one from the update; any Device field not assigned here
        // keeps the value Device() gives it.
        val device = Device()
        device.id = updated.id
        device.name = updated.name
        device.online = updated.online
        device.time = updated.time
        // timestamp is widened to Long and course is stored as its string form, to match the types
        // Device uses.
        device.timestamp = updated.timestamp.toLong()
        device.lat = updated.lat
        device.lng = updated.lng
        device.course = updated.course.toString()
        device.speed = updated.speed
        device.altitude = updated.altitude
        device.icon_color = updated.icon_color
        device.icon_colors = updated.icon_colors
        device.power = updated.power
        device.address = updated.address
        device.protocol = updated.protocol
        device.driver_data = updated.driver_data
        device.distance_unit_hour = updated.distance_unit_hour
        device.unit_of_distance = updated.unit_of_distance
        device.unit_of_altitude = updated.unit_of_altitude
        device.unit_of_capacity = updated.unit_of_capacity
        device.stop_duration = updated.stop_duration
        device.engine_status = updated.engine_status
        device.device_data = updated.device_data
        // The anonymous TypeToken subclass keeps the full generic type at runtime. Without it,
        // Gson would not know to build TailItem, Sensor or Service objects for the list elements.
        device.tail = listFromJson(updated.tail, object : TypeToken<ArrayList<TailItem>>() {}.type)
        device.sensors = listFromJson(updated.sensors, object : TypeToken<ArrayList<Sensor>>() {}.type)
        device.services = listFromJson(updated.services, object : TypeToken<ArrayList<Service>>() {}.type)
        return device
    }

    /**
     * A null or empty string gives a new empty list without calling Gson. Any other text is parsed
     * as the given type, and Gson throws a JsonSyntaxException if the text is malformed.
     */
    private fun <T> listFromJson(json: String?, type: Type): ArrayList<T> {
        return if (json.isNullOrEmpty()) arrayListOf() else Gson().fromJson(json, type)
    }
}
