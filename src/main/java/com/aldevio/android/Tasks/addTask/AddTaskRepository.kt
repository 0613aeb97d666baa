/*
 * Runs the add-task screen's server calls and hands each outcome to the AddTaskViewModel it was
 * built with: a parsed body goes to the matching setter, anything else to setGlobalError. All four
 * callbacks follow the same order of checks. A transport failure gives the exception's message,
 * and a 2xx without a body gives the HTTP reason phrase. An error status with a body gives
 * NetworkingHelper's text, and anything else gives a string resource. Callbacks run on the main
 * thread through the executor that createRetrofit sets up.
 */
package com.aldevio.android.Tasks.addTask

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.wrap
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * app is used only for string resources; viewModel receives every result.
 */
class AddTaskRepository(private val app: Application, private val viewModel: AddTaskViewModel){


    fun getDevicesList(){
        NetworkingManager().getDevices().enqueue(object : Callback<List<DevicesCallResult>> {
            override fun onFailure(call: Call<List<DevicesCallResult>>, t: Throwable) {
                // localizedMessage may be null, hence the resource fallback.
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<List<DevicesCallResult>>,
                response: Response<List<DevicesCallResult>>
            ) {
                // This is a 2xx status, but body() can still be null, for instance on a 204 or 205
                // reply.
                if (response.isSuccessful){
                    if (response.body() != null){
                        val list: MutableList<Device> = mutableListOf()
                        // Flattens the groups in order: two results holding 2 and 3 devices give
                        // one list of 5.
                        response.body()!!.map { it.items }.toList().forEach { list.addAll(it) }
                        viewModel.setDevicesList(list)
                    }else{
                        // message() is the HTTP reason phrase, and it can be empty.
                        viewModel.setGlobalError(response.message())
                    }
                }else{

                    if (response.errorBody() != null){
                        // The overload without a Context falls back to the key
                        // "response_just_error", which reaches the view model unmapped; reading
                        // the error body consumes it.
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

        })
    }


    fun getStatuses(){
        // Follows the same checks as getDevicesList; only the success setter differs.
        NetworkingManager().getTasksStatuses().enqueue(object : Callback<GetTaskStatusesResponse>{
            override fun onFailure(call: Call<GetTaskStatusesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<GetTaskStatusesResponse>,
                response: Response<GetTaskStatusesResponse>
            ) {
                if (response.isSuccessful){
                    if (response.body() != null){
                        // Only the items list is kept from the response wrapper.
                        viewModel.setTaskStatuses(response.body()!!.items)
                    }else{
                        viewModel.setGlobalError(response.message())
                    }
                }else{

                    if (response.errorBody() != null){
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

        })
    }
    fun getTaskPriorities(){
        NetworkingManager().getTaskPriorities().enqueue(object : Callback<GetTaskPrioritiesResponse>{
            override fun onFailure(call: Call<GetTaskPrioritiesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<GetTaskPrioritiesResponse>,
                response: Response<GetTaskPrioritiesResponse>
            ) {
                if (response.isSuccessful){
                     if (response.body() != null){
                         // Priorities arrive as TaskStatus items, the same type as statuses.
                         viewModel.setTaskPriorities(response.body()!!.items)
                     }else{
                         viewModel.setGlobalError(response.message())
                     }
                }else{

                    if (response.errorBody() != null){
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

        })
    }

    fun saveTask(addTaskItem: AddTaskItem){
        // wrap() supplies the Map<String, Any?> that addTask sends as a JSON body.
        NetworkingManager().addTask(addTaskItem.wrap()).enqueue(object : Callback<TaskData>{
            // Network failures come out through the same error stream as the view model's
            // validation messages.
            override fun onFailure(call: Call<TaskData>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<TaskData>, response: Response<TaskData>) {
                if (response.isSuccessful){
                    if (response.body() != null){
                        // Setting the returned TaskData is the only success signal saveTask gives.
                        viewModel.setSaveObject(response.body()!!)
                    }else{
                        viewModel.setGlobalError(response.message())
                    }
                }else{

                    if (response.errorBody() != null){
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

        })
    }






}
