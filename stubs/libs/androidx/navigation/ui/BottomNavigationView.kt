// Stand-in for the setupWithNavController extension of navigation-ui-ktx 2.3.x, which Maven Central does
// not serve; written from the app's callers. Delegates to navigation-ui's NavigationUI.
package androidx.navigation.ui

import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView

fun BottomNavigationView.setupWithNavController(navController: NavController) {
    NavigationUI.setupWithNavController(this, navController)
}
