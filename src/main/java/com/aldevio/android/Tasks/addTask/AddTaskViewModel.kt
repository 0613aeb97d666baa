/*
 * Holds the add-task form and five LiveData streams (devices, statuses, priorities, error text,
 * saved task) that AddTaskRepository fills from server callbacks. The screen loads lists through
 * the get methods, edits addTaskItem, then calls saveTask, which sends only when every required
 * field is filled. Setters assign value directly, so they must run on the main thread.
 */
package com.aldevio.android.Tasks.addTask

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskStatus

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class AddTaskViewModel(app: Application):AndroidViewModel(app) {

    /**
     * It is mutable and read only when saveTask runs, so the edits made before that call are what
     * gets sent.
     */
    var addTaskItem = AddTaskItem()

    private val repo = AddTaskRepository(app,this)

    private val devicesListData:MutableLiveData<List<Device>> = MutableLiveData()
    private val taskStatuses:MutableLiveData<List<TaskStatus>> = MutableLiveData()
    private val taskPrioritys:MutableLiveData<List<TaskStatus>> = MutableLiveData()
    /**
     * Validation and server errors share this stream. LiveData keeps the last value, so a new
     * observer receives the latest error again.
     */
    private val errorMsg:MutableLiveData<String> = MutableLiveData()
    private val saveObject:MutableLiveData<TaskData> = MutableLiveData()

    fun getDevicesList(){
        repo.getDevicesList()
    }
    fun getStatuses(){
        repo.getStatuses()
    }
    fun getTaskPriorities(){
        repo.getTaskPriorities()
    }

    /**
     * Fields are checked in a fixed order and only the first empty one is reported: with device_id
     * and title both empty, the message is "Device is required". Only exactly "" counts as
     * missing, so a blank " " passes.
     */
    fun saveTask(){
        //Checking missing data

        if (addTaskItem.delivery_address == "")
            errorMsg.value = "Delivery address is required"
        else if (addTaskItem.delivery_time_from == "")
            errorMsg.value = "Delivery time from is required"
        else if (addTaskItem.delivery_time_to == "")
            errorMsg.value = "Delivery time to is required"
        else if (addTaskItem.device_id == "")
            errorMsg.value = "Device is required"
        else if (addTaskItem.pickup_address == "")
            errorMsg.value = "Pickup address is required"
        else if (addTaskItem.pickup_time_from == "")
            errorMsg.value = "Pickup time from is required"
        else if (addTaskItem.pickup_time_to == "")
            errorMsg.value = "Pickup time to is required"
        else if (addTaskItem.priority == "")
            errorMsg.value = "Priority is required"
        else if (addTaskItem.title == "")
            errorMsg.value = "Title is required"
        else repo.saveTask(addTaskItem)
    }

    fun setGlobalError(errorMessage:String?){
        errorMsg.value = errorMessage
    }
    fun observeErrorMessage():MutableLiveData<String>{
        return errorMsg
    }

    fun setDevicesList(body:List<Device>){
        devicesListData.value = body
    }
    fun observeDevicesList():MutableLiveData<List<Device>>{
        return devicesListData
    }

    fun setTaskStatuses(items: List<TaskStatus>) {
        taskStatuses.value = items
    }
    fun observeTaskStatuses():MutableLiveData<List<TaskStatus>>{
        return taskStatuses
    }

    fun setTaskPriorities(items: List<TaskStatus>) {
        taskPrioritys.value = items
    }
    fun observeTaskPriorities():MutableLiveData<List<TaskStatus>>{
        return taskPrioritys
    }

    fun setSaveObject(body: TaskData) {
        saveObject.value = body
    }
    fun observeSaveObject():MutableLiveData<TaskData>{
        return saveObject
    }


}
