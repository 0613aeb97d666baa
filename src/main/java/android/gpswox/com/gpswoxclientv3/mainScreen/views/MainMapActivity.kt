/*
 * Runs the main map screen: a drawer layout with a start-side navigation pager and an end-side
 * notifications drawer, plus a bottom sheet for device events or info that is tied to a bottom
 * navigation bar. Most behaviour is driven by LiveData in the shared view model, whose values open
 * or close drawers, switch pager pages, show the map type dialog, and reveal or hide the bottom
 * bar. Lifecycle callbacks start and stop that view model's device updater. On creation the
 * activity also compares the Firebase instance token with the stored one and sends any changed
 * token to the server.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.DeviceEventsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.map.MapTypeFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui.NotificationsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainScreenViewModel
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.utils.adapters.ViewPagerAdapter
import android.gpswox.com.gpswoxclientv3.utils.networking.FreeRequestCallers
import android.gpswox.com.gpswoxclientv3.utils.viewpager_transformers.AccordionTransformer
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import kotlinx.android.synthetic.main.activity_main_map.*
import net.alexandroid.shpref.ShPref

class MainMapActivity : BaseActivity() {

    /**
     * Both view models are scoped to this activity through ViewModelProviders.of(this) and are
     * created lazily on first access, so they outlive configuration changes.
     */
    private val mViewModel by lazy { ViewModelProviders.of(this).get(MainScreenViewModel::class.java) }
    private val sharedViewModel by lazy { ViewModelProviders.of(this).get(MainFragmentsSharedViewModel::class.java) }
    /**
     * Lazy so the flContainer lookup waits until setContentView has run; touching it earlier would
     * find no view.
     */
    private val bottomSheetBehavior by lazy { BottomSheetBehavior.from(flContainer) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_map)
        // Every setup step below reads synthetic view properties, so it must run after
        // setContentView.
        setupNavigation()
        setDrawersAndNavControls()
        setupObservers()
        checkFcmTokenStatus()
    }

    override fun onResume() {
        super.onResume()
        // Device updates run only while the screen is in the foreground; onPause cancels what this
        // starts.
        sharedViewModel.startDevicesUpdater()
    }

    override fun onPause() {
        super.onPause()
        sharedViewModel.cancelDevicesUpdater()
    }

    override fun onRestart() {
        super.onRestart()
        // Back from another screen (the device form adds or edits devices): the list is fetched again.
        sharedViewModel.fetchDevices()
    }

    /**
     * Back unwinds the UI one layer per press, in this priority: start drawer, end drawer,
     * expanded sheet, bottom bar with its device selection, then the default finish.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START)
        else if (drawer.isDrawerOpen(Gravity.END))
            drawer.closeDrawer(Gravity.END)
        else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            closeBottomSheet()
        else if (bottom_navigation.visibility == View.VISIBLE) {
            // A visible bottom bar stands for a selected device, so hiding it also clears the
            // selection and the bar flag in the shared view model.
            hideBottomNav()
            sharedViewModel.showBottomNavigation(false)
            sharedViewModel.setSelectedDevice(null)
        } else
            super.onBackPressed()
    }

    private fun hideBottomNav() {
        // Slides the bar down by its own height. It is set INVISIBLE only when the animation ends,
        // so the slide stays visible and the bar keeps its layout space.
        bottom_navigation.animate().translationY(bottom_navigation.height.toFloat())
            .setListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    bottom_navigation.visibility = View.INVISIBLE
                }
            })
    }

    private fun setupObservers() {
        sharedViewModel.selectedEvent.observe(this, object : Observer<Event?> {
            override fun onChanged(event: Event?) {
                // A chosen event closes the notifications drawer so the result can be seen; null
                // values are ignored.
                if (event != null) {
                    if (drawer.isDrawerOpen(Gravity.END)) {
                        drawer.closeDrawer(Gravity.END)
                    }
                }
            }
        })

        sharedViewModel.shouldNavigateToDevices.observe(this, object : Observer<Boolean> {
            override fun onChanged(shouldNaviagte: Boolean) {
                if (shouldNaviagte) {
                    // Pages follow the map's iteration order, so Devices is at its key's index.
                    vpNavigation.setCurrentItem(mViewModel.navFragments.keys.indexOf("Devices"), true)
                    // The flag is reset after navigating. LiveData redelivers its last value when
                    // the activity starts again, and without the reset it would jump to Devices
                    // again.
                    sharedViewModel.setShouldNavigateToDevices(false)
                }
            }
        })

        sharedViewModel.observeDrawersStatus().observe(this, object : Observer<Boolean> {
            override fun onChanged(shouldCloseDrawer: Boolean) {
                if (shouldCloseDrawer) {
                    if (drawer.isDrawerOpen(Gravity.START)) {
                        drawer.closeDrawer(Gravity.START)
                    } else if (drawer.isDrawerOpen(Gravity.END)) {
                        drawer.closeDrawer(Gravity.END)
                    }

                }
            }
        })

        sharedViewModel.observeNavigationFabsClicks().observe(this, object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                // A null click id becomes 0, which matches no branch and is ignored.
                when (t ?: 0) {
                    R.id.fabNavigationDrawer -> {
                        toggleNavigationDrawer()
                    }

                    R.id.fabNotificationsDrawer -> {
                        toggleNotificationsDrawer()
                    }

                    R.id.fabMapType -> {
                        MapTypeFragment.newInstance()
                            .show(supportFragmentManager, "map_type_dialog_fragment")
                    }
                }
            }
        })

        sharedViewModel.observeBottomNavigationStatus().observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                Log.e("mainAct", "device selected")
                // The sheet collapses on every change, whether the bar is being shown or hidden.
                closeBottomSheet()
                // A null value posted here would throw.
                if (t!!) {
                    bottom_navigation.visibility = View.VISIBLE
                    bottom_navigation.animate().translationY(0f)
                        .setListener(object: AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                            }
                        })
                } else
                    hideBottomNav()
            }
        })

    }

    private fun setupNavigation() {
        fabExitNotifications.setOnClickListener { toggleNotificationsDrawer() }

        setBottomBehaviorListener()

        // Events and info replace the fragment in flContainer and then expand the sheet; the map
        // item only collapses it. Returning true keeps the tapped item selected.
        bottom_navigation.setOnNavigationItemSelectedListener { item: MenuItem ->
            when (item.itemId) {
                R.id.deviceEventsFragment -> {
                    setFragment(DeviceEventsFragment.newInstance())
                    expandBottomSheet()
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.deviceInfoFragment -> {
                    setFragment(DeviceInfoFragment.newInstance())
                    expandBottomSheet()
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.mapFragment -> {
                    closeBottomSheet()
                    return@setOnNavigationItemSelectedListener true
                }

            }
            // Items not listed above are still accepted as selected.
            true
        }

    }

    private fun setBottomBehaviorListener() {
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            // When the user drags the sheet shut, the bar moves back to the map item. That
            // selection fires the item listener, whose closeBottomSheet finds the sheet already
            // collapsed, so the calls do not loop.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                    bottom_navigation.selectedItemId = R.id.mapFragment
            }

        })
    }

    private fun setFragment(fragment: Fragment) {
        val manager = supportFragmentManager
        val ft = manager.beginTransaction()
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        ft.replace(R.id.flContainer, fragment)
        // commitAllowingStateLoss does not throw after the state has been saved, but a transaction
        // committed then is lost if the activity is recreated.
        ft.commitAllowingStateLoss()
    }

    private fun expandBottomSheet() {
        // Expands only from the collapsed state; in any other state, such as dragging, nothing
        // changes.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun closeBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }


    private fun setDrawersAndNavControls() {
        setupNavigationViewPager()
        setupNotificationsDrawer()
    }

    private fun toggleNotificationsDrawer() {
        if (drawer.isDrawerOpen(Gravity.END))
            drawer.closeDrawer(Gravity.END)
        else
            drawer.openDrawer(Gravity.END)
    }

    private fun toggleNavigationDrawer() {
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START)
        else
            drawer.openDrawer(Gravity.START)
    }


    private fun setupNotificationsDrawer() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.flNotificationsContainer, NotificationsFragment.newInstance())
            .commitAllowingStateLoss()
    }

    private fun setupNavigationViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // Pages are added in the map's iteration order, with each key passed alongside its
        // fragment. The Devices observer finds the page index from that same key order.
        for (entry in mViewModel.navFragments) {
            adapter.addFragment(entry.value, entry.key)
        }
        vpNavigation.adapter = adapter
        // The false argument keeps the pages drawn in their normal order while the accordion
        // transform runs.
        vpNavigation.setPageTransformer(false, AccordionTransformer())
        // Tabs take their entries from the pager adapter, so they must be set up after the adapter
        // is assigned.
        tabLayout.setupWithViewPager(vpNavigation)

    }

    private fun checkFcmTokenStatus() {
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                // A failed task or a null result skips the update without any report.
                if (task.isSuccessful && task.result != null) {
                    val newToken = task.result!!.token
                    // The server is asked to update only when the token differs from the value
                    // stored under fcm_token_key.
                    if (ShPref.getString("fcm_token_key", "") != newToken) {
                        updateToken(newToken)
                    }
                }
            }
        })
    }

    private fun updateToken(newToken: String) {
        // The server call is left to FreeRequestCallers; this activity does not store the new
        // token itself.
        FreeRequestCallers.updateTokenServerRequest(newToken)
    }

}
