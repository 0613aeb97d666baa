package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksSharedViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AddEditTaskFragment : BottomSheetDialogFragment() {

    /**
     * Resolved on first use and scoped to the activity, so this is the instance the activity's
     * other fragments get. Using it while detached throws NullPointerException.
     */
    private val sharedViewModel: TasksSharedViewModel by lazy {
        activity?.let {
            return@lazy ViewModelProviders.of(it).get(
                TasksSharedViewModel::class.java
            )
        } ?: throw NullPointerException()
    }

    companion object {
        fun newInstance(): AddEditTaskFragment {
            return AddEditTaskFragment()
        }
    }

    /**
     * Set in onCreateView. Reading it before that throws.
     */
    private lateinit var rootView: View
   
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_add_edit_task, container, false)
        return rootView
    }

}
