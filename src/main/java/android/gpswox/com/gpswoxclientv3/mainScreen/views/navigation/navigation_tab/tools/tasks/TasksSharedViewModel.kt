/*
 * Holds the task screens' shared state in LiveData: the task list, the selected task, devices,
 * statuses, priorities and an error message. Requests to fetch, filter, create, update and delete
 * go to a TasksRepository built with this view model. The list methods merge a single task or a
 * batch into the current list, sort it by numeric id, highest first, and clear isLoading.
 * Observers receive the MutableLiveData objects themselves, so the edit form also reads their
 * current values directly.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.tasks.AddTaskItem
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskStatus
import android.gpswox.com.gpswoxclientv3.models.tasks.responses.GetTaskParameters
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class TasksSharedViewModel(app: Application) : AndroidViewModel(app){
    //REPO
     private  val repo = TasksRepository(this, getApplication())
    //LISTS-
     private val selectedTask = MutableLiveData<TaskData>()
     private  val errorMessage = MutableLiveData<String>()
     private val allDevicesList = MutableLiveData<List<Device>>()
     private val allTaskList = MutableLiveData<MutableList<TaskData>>()
     private val taskStatuses = MutableLiveData<List<TaskStatus>>()
     private val taskPriorities = MutableLiveData<List<TaskStatus>>()

    //ADD ACTION
     var addTaskItem: AddTaskItem = AddTaskItem()
    //parameters
    var getTaskParameters = GetTaskParameters(search_invoice_number = "")

    //STATE
     var isLoading = false
     //FUNCTIONS-
     //SETTERS-
    fun setSelectedTask(task: TaskData?) { selectedTask.setValue(task) }

     fun setAllDevicesList(list: List<Device>) {
         allDevicesList.setValue(list)
     }
     //OBSERVERS-
     fun observerAllTaskList(): MutableLiveData<MutableList<TaskData>> {
        return allTaskList
    }

     fun observeSelectedTask(): MutableLiveData<TaskData> {
        return selectedTask
    }

     fun observeAllDevicesList(): MutableLiveData<List<Device>> {
        return allDevicesList
    }

     fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

     fun observeTaskStatuses(): MutableLiveData<List<TaskStatus>> {
        return taskStatuses
    }

     fun observeTaskPriorities(): MutableLiveData<List<TaskStatus>> {
        return taskPriorities
    }

     fun deleteSelectedTask() {
        // With no selected task, no request is made and only the error message is set.
        if (selectedTask.value == null) { setGlobalError("No id found, try reselect") } else repo.deleteTask(selectedTask.value!!)
     }

     fun setGlobalError(message: String) {errorMessage.value = message}

     fun saveTask() {
         // A null or empty id creates a new task; a selected task with id "42" leads to
         // updateTask("42", addTaskItem).
         val id = selectedTask.value?.id
         if (id.isNullOrEmpty()) repo.createTask(addTaskItem) else repo.updateTask(id, addTaskItem)
     }

     fun updateTaskListAfterCall(
        tempTaskData: TaskData
     ) {
          // Replaces the task with the same id, or appends it if none matches.
          val currentList = allTaskList.value ?: mutableListOf()
          val toBeRemoved = currentList.find { it.id == tempTaskData.id }
         if (toBeRemoved != null) {
             currentList.remove(toBeRemoved)
         }
          currentList.add(tempTaskData)
          // Ids must parse as Int, or toInt throws NumberFormatException; ids "7", "12" and "3"
          // end up ordered 12, 7, 3.
          val sortedList = currentList.sortedByDescending { it.id.toInt() }
         // the current list was changed in place, so it is replaced rather than appended to
         allTaskList.value = sortedList.toMutableList()
         isLoading = false
    }

    fun setAllTaskList(data: List<TaskData>) {
        val currentList = mutableListOf<TaskData>()
        // The batch is appended to what is already shown and matching ids are not removed, so a
        // task that is already listed appears twice.
        allTaskList.value?.let { currentList.addAll(it) }
        currentList.addAll(data)
        val sortedList = currentList.sortedByDescending { it.id.toInt() }

        allTaskList.value = sortedList.toMutableList()
        isLoading = false
    }

    ///public functions-
    fun updateTaskListAfterDelete(
        task: TaskData
    ) {
        // An id that is not found leaves the list only re-sorted.
        val currentList = allTaskList.value ?: mutableListOf()
        val toBeRemoved = currentList.find { it.id == task.id }
        if (toBeRemoved != null) {
            currentList.remove(toBeRemoved)
        }
        val sortedList = currentList.sortedByDescending { it.id.toInt() }
        // the current list was changed in place, so it is replaced rather than appended to
        allTaskList.value = sortedList.toMutableList()
        isLoading = false
    }

    fun getAllTasks() {
        isLoading = true
        repo.fetchTasks(getTaskParameters)
    }

    fun updateAfterAdd(obj: TaskData) {
        val currentList = mutableListOf<TaskData>()
        allTaskList.value?.let { currentList.addAll(it) }
        currentList.add(obj)
        val sortedList = currentList.sortedByDescending { it.id.toInt() }
        // Unlike the other list updates, this leaves isLoading unchanged.
        allTaskList.value = sortedList.toMutableList()
    }

    fun getFilteredTasks(title: String, invoiceNumber: String) {
        // Only the invoice number goes into the new parameters, and they replace the old ones
        // completely.
        getTaskParameters = GetTaskParameters(search_invoice_number = invoiceNumber)
        isLoading = true
        // The list is emptied before the request, so it shows nothing until results are added.
        allTaskList.value = mutableListOf<TaskData>()
        repo.filterTask(getTaskParameters)
    }

    fun setTaskPriorities(items: List<TaskStatus>) {
        taskPriorities.value = items
    }

    fun setTaskStatuses(items: List<TaskStatus>) {
        taskStatuses.value = items
    }

    fun getTaskStatusesAndPriorities() {
        repo.fetchTasksStatuses()
        repo.fetchTaskPriorities()
    }
}
