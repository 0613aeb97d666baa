/*
 * Shows a picker where the user chooses a device icon or a set of arrow colours, and returns the
 * choice to the calling screen as an activity result. onCreate passes the incoming extras to
 * IconSelectViewModel, then observes three of its streams: the page fragments, the chosen icon,
 * and the chosen arrow colours. The fragment map builds a ViewPager whose page index is kept in
 * sync with a bottom navigation bar. When either choice arrives, it is written into this
 * activity's own intent, set as RESULT_OK, and the activity finishes. Back and the exit button
 * return RESULT_CANCELED with an empty intent.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select

import android.app.Activity
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.gpswox.com.gpswoxclientv3.utils.adapters.ViewPagerAdapter
import android.gpswox.com.gpswoxclientv3.utils.viewpager_transformers.AccordionTransformer
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_icon_select.*
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class IconSelectActivity : AppCompatActivity(){

    companion object{
        /**
         * Keys into the HashMap<Int, String> sent by the selected-icon observer: 11 holds the icon
         * type, 13 holds the icon id as text.
         */
        const val KEY_TYPE = 11
        const val KEY_ID = 13
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(IconSelectViewModel::class.java)
    }


    override fun onBackPressed(){
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    //region Activity internal methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_select)

        // Runs before setObservers, so the starting icon id or arrow colours are already in the
        // view model when observation begins.
        checkIntentExtras(intent)

        setObservers()

        fabExit.setOnClickListener {
            onBackPressed()
        }
    }

    private fun checkIntentExtras(intent: Intent?){
        // An icon id of 0 means that none was passed, so the arrow JSON branch is tried instead.
        if(intent != null && intent.getIntExtra("icon_id_extra", 0) != 0) {
            viewModel.setSelectedIconId(intent.getIntExtra("icon_id_extra", 0))
        }else if(intent?.getStringExtra("arrow_json_extra") != "") {
            // Malformed JSON only logs an error, and the picker opens with no arrow colours set.
            try {
                val arrowInfoData: ArrowsColorsModel? =
                    Gson().fromJson(intent?.getStringExtra("arrow_json_extra"), ArrowsColorsModel::class.java)

                if (arrowInfoData != null)
                    viewModel.setArrowInfo(arrowInfoData)
            }catch (ex: Exception){
                Log.e("arrowData", "Error while fromJson arrowInfo, info: $ex")
            }
        }
    }

    //endregion

    //region Internal private methods
    private fun setObservers(){
        viewModel.navFragments.observe(this, Observer<HashMap<String, Fragment>> { navFragments ->
            run {
                setupNavigation(navFragments!!)
            }
        })

        viewModel.observeSelectedIconId().observe(this, Observer<HashMap<Int, String>> { iconId ->
            run {
                if (iconId != null) {
                    // The id arrives as text and is converted to Int before it is returned. The
                    // type is passed through as a String.
                    this.intent.putExtra("icon_result_data", iconId[KEY_ID]?.toInt() as Serializable?)
                    this.intent.putExtra("icon_result_type", iconId[KEY_TYPE])
                    setResult(Activity.RESULT_OK, this.intent)

                    // Clears the selection held for the result. This observer skips null, so the
                    // reset does not trigger it again.
                    viewModel.setSelectedIconIdForResult(null)
                    finish()
                }
            }
        })

        viewModel.observeArrowInfo().observe(this, Observer<ArrowsColorsModel> { arrowInfo ->
            run {
                this.intent.putExtra("icon_result_data", Gson().toJson(arrowInfo))
                setResult(Activity.RESULT_OK, this.intent)

                viewModel.setSelectedIconIdForResult(null)
                finish()
            }
        })
    }

    private fun setupNavigation(navFragments: HashMap<String, Fragment>){

        // Position i in this list is the nav item for pager page i, which is used when a swipe
        // updates the bar.
        val listOfBottomNavItems = ArrayList<Int>()
        listOfBottomNavItems.add(R.id.arrow)
        listOfBottomNavItems.add(R.id.rotating)
        listOfBottomNavItems.add(R.id.icon)

        val adapter = ViewPagerAdapter(supportFragmentManager)

        // Pages are added in the map's iteration order, so the 0, 1 and 2 below refer to arrow,
        // rotating and icon only if the map yields its entries in that order.
        for ((key, fragment) in navFragments) {
            adapter.addFragment(fragment, key)
        }
        vpIconsSelect.adapter = adapter

        vpIconsSelect.setPageTransformer(false, AccordionTransformer())

        // Set before the listener below is attached, so this first selection does not move the
        // pager.
        bnvIcons.selectedItemId = R.id.arrow

        bnvIcons.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.arrow -> vpIconsSelect.currentItem = 0
                R.id.rotating -> vpIconsSelect.currentItem = 1
                R.id.icon -> vpIconsSelect.currentItem = 2
            }
            true
        }

        vpIconsSelect.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                Log.e("pageChange", "pagePosition "+position)
                // Example: swiping to page 2 selects R.id.icon. Selecting a page outside 0 to 2
                // would throw an IndexOutOfBoundsException.
                bnvIcons.selectedItemId = listOfBottomNavItems[position]
            }

        })
    }

    //endregion

}
