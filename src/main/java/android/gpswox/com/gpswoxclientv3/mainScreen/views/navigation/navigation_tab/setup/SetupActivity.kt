/*
 * Runs a three-page setup screen whose ViewPager is filled from the shared view model's nav
 * fragments and kept in step with a bottom navigation bar in both directions. Two floating buttons
 * either go back or save, and saving reads the save object from the view model and posts it back
 * to it. The view model's error and success streams each show a short toast, and success then goes
 * back. The layout must be set before setupNavigation runs, because the synthetic views are looked
 * up from it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.ViewPagerAdapter
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.activity_setup.*

class SetupActivity : BaseActivity() {

    // Created on first access and scoped to this activity.
    val sharedViewModel: SetupSharedViewModel by lazy {
        ViewModelProviders.of(this).get(SetupSharedViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        setupNavigation()
        setupObservers()
    }

    private fun setupNavigation() {
        fabExit.setOnClickListener {
            onBackPressed()
        }

        fabSave.setOnClickListener {
            saveSetup()
        }

        setupFragments()
    }

    private fun saveSetup() {

        val setupSaveObject = sharedViewModel.getSetupSaveObject()

        sharedViewModel.postNewObject(setupSaveObject)

    }

    private fun setupFragments() {

        // Menu ids in page order: index 1 is R.id.objects, matching currentItem 1 in the listener
        // below.
        val items = listOf(R.id.main, R.id.objects, R.id.sms)

        val navFragments = sharedViewModel.getNavFragments()

        val adapter = ViewPagerAdapter(supportFragmentManager)

        // Pages are added in the map's iteration order, which must line up with items.
        navFragments.forEach {
            adapter.addFragment(it.value, it.key)
        }

        vpSetup.adapter = adapter

        // Set before the listener is attached, so this does not move the pager.
        bnSetup.selectedItemId = items[0]


        bnSetup.setOnNavigationItemSelectedListener {
            when (it.itemId) {

                R.id.main -> {
                    vpSetup.currentItem = 0
                }
                R.id.objects -> {
                    vpSetup.currentItem = 1
                }
                R.id.sms -> {
                    vpSetup.currentItem = 2
                }
            }
            // Returning true shows the tapped item as selected.
            true
        }

        vpSetup.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // A fourth page would index past the three entries in items.
                bnSetup.selectedItemId = items[position]
            }
        })
    }

    private fun setupObservers() {
        sharedViewModel.observeErrorMessage().observe(this, Observer {
            // A null message falls back to the generic error text.
            if (null == it) {
                onGlobalErrorHappened(getString(R.string.errorHappened))
            } else {
                onGlobalErrorHappened(it)
            }
        })

        // Every emitted value counts as success, whatever it holds.
        sharedViewModel.observeSeuccessStatus().observe(this, Observer {
            onGlobalSuccess("Saved")
            onBackPressed()
        })
    }



    private fun onGlobalSuccess(message: String) {
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }


    private fun onGlobalErrorHappened(message: String) {
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
    }


}
