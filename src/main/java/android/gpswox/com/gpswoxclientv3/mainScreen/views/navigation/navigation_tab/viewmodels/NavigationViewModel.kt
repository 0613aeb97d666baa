/*
 * Holds the navigation menu as LiveData, filled once during construction by the repository it
 * creates, so observers get the buttons as soon as they subscribe.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.viewmodels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.NavigationButton
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class NavigationViewModel(app: Application) : AndroidViewModel(app) {
    private val navigationRepository = NavigationRepository(this, app)
    private val navButtonsList = MutableLiveData<List<NavigationButton>>()


    /**
     * Runs after navButtonsList is initialized; moved above it, the repository's callback would
     * hit an uninitialized field.
     */
    init {
        navigationRepository.prepareNavigationButtons()
    }

    fun observeMenuItems(): MutableLiveData<List<NavigationButton>> {
        return navButtonsList
    }

    fun setNavButtons(navButtons: List<NavigationButton>){
        navButtonsList.value = navButtons
    }

}
