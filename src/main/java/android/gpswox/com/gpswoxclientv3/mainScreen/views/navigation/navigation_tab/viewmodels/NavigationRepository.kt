/*
 * Builds the fixed navigation menu from string resources and pushes it into the owning
 * NavigationViewModel, which calls this once from its own init block. Each button pairs a
 * localized label with an integer from 1 to 6 in display order.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.viewmodels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.NavigationButton

class NavigationRepository(private val navigationViewModel: NavigationViewModel,
                           private val app: Application) {

    //populates navigation buttons list
    fun prepareNavigationButtons() {
        val navButtons = arrayListOf<NavigationButton>()

        navButtons.add(NavigationButton(app.getString(R.string.addNewDevice), 1))
        navButtons.add(NavigationButton(app.getString(R.string.history), 2))
        navButtons.add(NavigationButton(app.getString(R.string.tools), 3))
        navButtons.add(NavigationButton(app.getString(R.string.setup), 4))
        navButtons.add(NavigationButton(app.getString(R.string.support), 5))
        navButtons.add(NavigationButton((app.getString(R.string.logout)), 6))

        // setNavButtons assigns LiveData.value directly, so this must run on the main thread.
        navigationViewModel.setNavButtons(navButtons)
    }
}
