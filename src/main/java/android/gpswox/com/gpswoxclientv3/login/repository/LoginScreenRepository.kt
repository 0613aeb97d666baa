/*
 * Gives the login screen one access point to local data and the remote login call. Constructing an
 * instance replaces the companion's local and remote sources, so all instances share the sources
 * bound to the latest one. setUserLoginResponseData publishes a LoginResponse to observers of
 * userLoginResponse.
 */
package android.gpswox.com.gpswoxclientv3.login.repository

import android.app.Application
import android.gpswox.com.gpswoxclientv3.login.repository.local.LocalLoginActivityData
import android.gpswox.com.gpswoxclientv3.login.repository.remote.RemoteLoginActivityData
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import androidx.lifecycle.MutableLiveData

class LoginScreenRepository(val app: Application) {

    companion object {
        lateinit var localLoginActivityData: LocalLoginActivityData
        lateinit var remoteLoginActivityData: RemoteLoginActivityData
    }

    // login data
    val userLoginResponse = MutableLiveData<LoginResponse>()

    init {
        localLoginActivityData = LocalLoginActivityData(app.baseContext)
        // The remote source receives this repository as well as the context.
        remoteLoginActivityData = RemoteLoginActivityData(app.baseContext, this)
    }

    fun setUserLoginResponseData(user: LoginResponse){
        // LiveData.setValue must be called on the main thread.
        userLoginResponse.value = user
    }

    fun getLanguagesList() = localLoginActivityData.languagesList
    fun getDisplayedServerList() = localLoginActivityData.showingServerList
    fun getActualServerList() = localLoginActivityData.actualServerList
    fun getAppFlavor() = localLoginActivityData.getAppFlavor()

    fun connectUser(username: String, password: String){
        remoteLoginActivityData.connectUser(username, password)
    }
}
