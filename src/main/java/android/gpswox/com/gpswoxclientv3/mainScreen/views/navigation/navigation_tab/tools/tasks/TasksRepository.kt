/*
 * Connects the tasks screen to the local Room database and the REST API. Each public method starts
 * either a background database read or an asynchronous Retrofit call and returns nothing; results
 * reach TasksSharedViewModel only through its setters. The two page counters are shared by
 * fetchTasks and filterTask: filterTask restarts at page 1, and both move to the next page only
 * after a successful, non-null page. Every error path ends in setGlobalError, with one of three
 * messages: the throwable's message or a generic string on transport failure, response.message()
 * when a successful response has no body, or the parsed error body (else the generic string) on an
 * HTTP error.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskParameters
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskPrioritiesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskStatusesResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTasksResponse
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.wrap
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.database.daos.DevicesDao
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The page counters live in this instance, so every paging call has to go through the same
 * repository; a new instance starts again at page 1.
 */
@Suppress("DEPRECATION")
class TasksRepository internal constructor(private val viewModel: TasksSharedViewModel,
                                           private val app: Application) {

    /**
     * The database is opened from the Application context; only its devices DAO is used in this
     * class.
     */
    private val database = AppDatabase.getDatabase(app)
    /**
     * Starts above nextTaskPage so the first fetchTasks call passes its guard: 2 >= 1 requests page
     * 1.
     */
    private var allTaskPages: Int = 2
    /**
     * The 1-based number of the page the next request will ask for. It is advanced only after a
     * page arrives with a body, so a failed request is retried with the same number on the next
     * call.
     */
    private var nextTaskPage: Int = 1

    private val devicesDao: DevicesDao = database.devicesDao()

    fun getAllDevicesList(){
        // The DAO query runs on a background thread through doAsync, and the view model is updated
        // inside uiThread, so the setter runs on the UI thread.
        doAsync {
            val allDevices = devicesDao.getAllIndividualDevices()
            uiThread {
                viewModel.setAllDevicesList(allDevices)
            }
        }
    }

    /**
     * Requests the page numbered nextTaskPage with the given filters and hands only that page's
     * data to setAllTaskList. Any merging with earlier pages is left to the view model.
     */
    fun fetchTasks(taskParameters: GetTaskParameters) {

        // Only request another page while more pages remain
        if (allTaskPages >= nextTaskPage) {

            NetworkingManager().getTasks(nextTaskPage, taskParameters.wrap()).enqueue(object : Callback<GetTasksResponse>{
                override fun onFailure(call: Call<GetTasksResponse>, t: Throwable) {
                    // A Throwable's localizedMessage may be null, so the resource string is the
                    // fallback.
                    val error = t.localizedMessage ?: app.getString(R.string.errorHappened)
                    viewModel.setGlobalError(error)
                }

                override fun onResponse(call: Call<GetTasksResponse>, response: Response<GetTasksResponse>) {

                    if (response.isSuccessful){
                        val allTaskResponse = response.body()
                        if (allTaskResponse != null) {
                            // The bound is replaced with the server's latest lastPage on every
                            // page, so it follows the current result size rather than the first
                            // one.
                            allTaskPages = allTaskResponse.items.lastPage
                            nextTaskPage++
                            viewModel.setAllTaskList(allTaskResponse.items.data)
                        }else {
                            viewModel.setGlobalError(response.message())
                        }
                    }else {
                        if (response.errorBody() != null) {
                            viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        }else{
                            viewModel.setGlobalError(app.getString(R.string.errorHappened))
                        }
                    }
                }

            })
        }
    }

    /**
     * Starts over at page 1 with new filter parameters and skips the fetchTasks guard, so it works
     * even after all pages were loaded. For example, if lastPage comes back as 2, both counters
     * become 2, and the next fetchTasks asks for page 2.
     */
    fun filterTask(taskParameters: GetTaskParameters){
        // The reset happens before the request. If the request fails, nextTaskPage stays at 1 and
        // the next fetchTasks asks for page 1 again.
        nextTaskPage = 1
        NetworkingManager().getTasks(nextTaskPage, taskParameters.wrap()).enqueue(object : Callback<GetTasksResponse> {
            override fun onFailure(call: Call<GetTasksResponse>, t: Throwable) {
                val error = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalError(error)
            }

            override fun onResponse(call: Call<GetTasksResponse>, response: Response<GetTasksResponse>) {

                if (response.isSuccessful){
                    val getTasksResponse = response.body()

                    if (getTasksResponse != null) {
                        // Same bookkeeping as fetchTasks, so paging continues from here with the
                        // new filters.
                        allTaskPages = getTasksResponse.items.lastPage
                        nextTaskPage++
                        viewModel.setAllTaskList(getTasksResponse.items.data)
                    }else {
                        viewModel.setGlobalError(response.message())
                    }
                }else {
                    if (response.errorBody() == null){
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    } else viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                }
            }

        })
    }

    /**
     * A single request with no paging; the statuses list from the body replaces whatever the view
     * model holds.
     */
    fun fetchTasksStatuses(){
        NetworkingManager().getTasksStatuses().enqueue(object : Callback<GetTaskStatusesResponse>{
            override fun onFailure(call: Call<GetTaskStatusesResponse>, t: Throwable) {
                val error = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalError(error)
            }

            override fun onResponse(call: Call<GetTaskStatusesResponse>, response: Response<GetTaskStatusesResponse>) {
                if (response.isSuccessful){
                    val taskStatusResponse = response.body()
                    if (taskStatusResponse != null) {
                        viewModel.setTaskStatuses(taskStatusResponse.items)
                    }else {
                        viewModel.setGlobalError(response.message())
                    }
                }else {
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }

    /**
     * Works the same way as fetchTasksStatuses, but for priorities.
     */
    fun fetchTaskPriorities(){
        NetworkingManager().getTaskPriorities().enqueue(object : Callback<GetTaskPrioritiesResponse>{
            override fun onFailure(call: Call<GetTaskPrioritiesResponse>, t: Throwable) {
                val error = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalError(error)
            }

            override fun onResponse(call: Call<GetTaskPrioritiesResponse>, response: Response<GetTaskPrioritiesResponse>) {
                if (response.isSuccessful){
                    val taskPrioritiesResponse = response.body()
                    if (taskPrioritiesResponse != null) {
                        viewModel.setTaskPriorities(taskPrioritiesResponse.items)
                    }else {
                        viewModel.setGlobalError(response.message())
                    }
                }else {
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }

    /**
     * id.toInt() throws NumberFormatException for a non-numeric id before any request is enqueued.
     */
    fun updateTask(id: String, taskData: AddTaskItem) {

        // The edited fields go to the server, and the task returned by the server is what reaches
        // the view model, not the local AddTaskItem.
        NetworkingManager().editTask(id.toInt(), taskData.wrap()).enqueue(object : Callback<TaskData>{
            override fun onFailure(call: Call<TaskData>, t: Throwable) {
                val error = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalError(error)
            }

            override fun onResponse(call: Call<TaskData>, response: Response<TaskData>) {

                if (response.isSuccessful){
                    val data = response.body()
                    if (data != null) {
                        viewModel.updateTaskListAfterCall(data)
                    }else {
                        viewModel.setGlobalError(response.message())
                    }
                }else {
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }

    /**
     * Shares the view model hook updateTaskListAfterCall with updateTask, so the view model gets
     * the server's TaskData in both cases and must tell a new task from an edited one itself.
     */
    fun createTask(tempTaskData: AddTaskItem) {

        NetworkingManager().addTask(tempTaskData.wrap()).enqueue(object : Callback<TaskData>{
            override fun onFailure(call: Call<TaskData>, t: Throwable) {
                val error = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalError(error)
            }

            override fun onResponse(call: Call<TaskData>, response: Response<TaskData>) {

                if (response.isSuccessful){
                    val data = response.body()
                    if (data != null) {
                        viewModel.updateTaskListAfterCall(data)
                    }else {
                        viewModel.setGlobalError(response.message())
                    }
                }else {
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }

    /**
     * Removes the task from the list only after the server accepts the delete. The list is updated
     * with the TaskData passed in, not with data from the response.
     */
    fun deleteTask(task: TaskData) {

        NetworkingManager().deleteTask(task.id.toInt()).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                val error = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalError(error)
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful){
                    val responseResult = response.body()

                    // Only the presence of a body is checked; its contents are not read before the
                    // task is dropped from the list.
                    if (responseResult != null) {
                        viewModel.updateTaskListAfterDelete(task)
                    }else{
                        viewModel.setGlobalError(response.message())
                    }
                }else {
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }

}
