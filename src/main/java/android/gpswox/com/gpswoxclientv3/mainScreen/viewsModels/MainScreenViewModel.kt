/*
 * Exposes the repository's key-to-fragment navigation map, fetching it from the repository again
 * on every property access.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel

class MainScreenViewModel(app: Application) : AndroidViewModel(app) {
    private val mainScreenRepository = MainScreenRepository(app)

    val navFragments: HashMap<String, Fragment>
        get() = mainScreenRepository.getNavFragmentsMap()

}
