/*
 * Shows a checklist row's images in a full-screen dialog, newest first by descending id, where
 * each image can be deleted or opened in an outside viewer. The row and the shared add/edit view
 * model are set as plain fields by newInstance, so a copy rebuilt by the system has neither and
 * closes itself. Deletion is a round trip: a tap calls deletePhoto, then the deletedImage observer
 * drops the matching image from this fragment's row, shows the shorter list, clears deletedImage
 * and sends the updated row back through updateRowsList.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Row
import android.gpswox.com.gpswoxclientv3.models.services.checklist.RowImage
import android.gpswox.com.gpswoxclientv3.utils.adapters.PhotoWithDeleteAdapter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class RowImagesFragment : DialogFragment() {
    private lateinit var viewModel: ServicesAddEditViewModel
    private lateinit var adapter: PhotoWithDeleteAdapter
    private var rowData: Row?= null
    val ok = ""

    companion object {
        /**
         * Use this rather than the constructor, because viewModel is lateinit and the callbacks
         * set up in onViewCreated and onActivityCreated read it.
         */
        fun newInstance(viewModel: ServicesAddEditViewModel, rowData: Row): RowImagesFragment {
            val f = RowImagesFragment()
            f.rowData = rowData
            f.viewModel = viewModel
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations
        return inflater.inflate(R.layout.fragment_row_images, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first callback asks the view model to delete an image, and the second opens the
        // image's url with an ACTION_VIEW intent.
        adapter = PhotoWithDeleteAdapter({
            viewModel.deletePhoto(it)
        },{
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(it.url)
            startActivity(intent)
        })
        val layoutManager =LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvPhotos).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvPhotos).adapter = adapter

        rowData?.image?.let {
            // For example, ids 3, 7 and 5 are shown as 7, 5, 3.
            val sortedList = it.sortedByDescending { it.id }
            adapter.submitList(sortedList)
        } ?: run {
            // A missing row or image list leaves nothing to show, and the state-loss variant
            // avoids an exception when state has already been saved.
            dismissAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // One rebuilt by the system has neither view model nor row and is already dismissed.
        if (rowData == null) return
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        viewModel.deletedImage.observe(viewLifecycleOwner, Observer {
            it?.let { data ->
                rowData?.let { rowData ->
                    rowData.image?.let {
                        val rows = it.toMutableList()
                        // Only the first image whose id matches is removed. With no match the list
                        // is unchanged but is still shown and sent on.
                        rows.firstOrNull { it.id == data.id }?.let {
                            rows.remove(it)
                        }

                        val sortedList = rows.sortedByDescending { it.id }
                        adapter.submitList(sortedList)
                        this.rowData?.let {
                            // Keeping the field in step means the next deletion starts from the
                            // already reduced list.
                            this.rowData = it.copy(image = rows)
                        }
                        // The value is cleared after use, and the null that this triggers is
                        // skipped by the it?.let above.
                        viewModel.deletedImage.value = null
                        viewModel.updateRowsList(this@RowImagesFragment.rowData?.copy(image = rows))
                    }
                }
            }
        })
        requireView().findViewById<FloatingActionButton>(R.id.fabClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to the whole screen once the dialog starts, to go with the
        // full-screen theme below.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }
}
