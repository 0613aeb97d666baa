/*
 * Shows a bottom sheet with two horizontal image lists, map types and utilities, both fed by a
 * view model shared at activity scope. onCreateView inflates the layout, sets the layout managers
 * and installs the utilities adapter. onActivityCreated then observes both lists. Tapping a map
 * type stores its type and republishes the list with the new selection, while tapping a utility
 * forwards the item to updateUtilitiesSelections. The utilities adapter must exist before
 * onActivityCreated, because its observer submits straight to it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.map

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.gpswox.com.gpswoxclientv3.utils.adapters.MultiSelectImagesAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_map_type.view.*

class MapTypeFragment : BottomSheetDialogFragment(){

    // Using activity scope lets this sheet share state with other fragments of the same activity.
    // The lazy `activity!!` throws if it is first read while detached.
    private val mMainFragmentsSharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }

    private var mContext: Context? = null
    lateinit var mView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_map_type, container, false)
        mContext = context

        mView.rcMapType.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mView.rcUtilities.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        setupUtilitiesAdapter()
        Log.e(TAG, "mapTypeFragment")

        mView.rcUtilities.adapter = utilitiesAdapter

        return mView
    }

    lateinit var utilitiesAdapter: MultiSelectImagesAdapter

    private fun setupUtilitiesAdapter(){
        // Each click forwards only the tapped item, and the view model decides the resulting
        // selections.
        utilitiesAdapter = MultiSelectImagesAdapter{ selectedItem: SelectableTypeImage ->
            Log.e(TAG, "selectedItem: " + selectedItem.imageId)
            mMainFragmentsSharedViewModel.updateUtilitiesSelections(selectedItem)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Selecting a map type passes its type on to the shared view model
        mMainFragmentsSharedViewModel.getMapTypesList().observe(this, Observer{ mapTypesList ->
            val mapTypeAdapter = MultiSelectImagesAdapter{ selectableTypeImage: SelectableTypeImage ->
                mMainFragmentsSharedViewModel.setMapType(selectableTypeImage.type)
                // onEach changes the items in place and returns the same list. For example,
                // tapping type 2 in types [1,2,3] leaves only the second item selected. Publishing
                // the list fires this observer again, which builds a fresh adapter.
                mMainFragmentsSharedViewModel.setMapTypesList(mapTypesList.onEach { it.isSelected = it.type == selectableTypeImage.type })
            }
            mView.rcMapType.adapter = mapTypeAdapter
            mapTypeAdapter.submitList(mapTypesList)
        })

        mMainFragmentsSharedViewModel.getMapUtilitiesList().observe(this, Observer{ utilitiesList ->
            utilitiesAdapter.submitList(null)
            utilitiesAdapter.submitList(utilitiesList)
        })

    }

    companion object {
        val TAG: String = MapTypeFragment::class.java.simpleName
        fun newInstance(): MapTypeFragment{
            return MapTypeFragment()
        }
    }

}
