/*
 * Acts as the login screen's view model. It passes the server lists, languages, flavor and connect
 * call to a LoginScreenRepository built from the application. It holds the typed email and
 * password here, in LiveData that lasts through configuration changes.
 */
package android.gpswox.com.gpswoxclientv3.login.viewModels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.login.repository.LoginScreenRepository
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    private val loginScreenRepository = LoginScreenRepository(application)
    private var userEmail = MutableLiveData<String>()
    private var userPassword = MutableLiveData<String>()

    fun getLanguagesList() : List<AppLanguage>{
        return loginScreenRepository.getLanguagesList()
    }

    fun getDisplayedServerList() : List<String>{
        return loginScreenRepository.getDisplayedServerList()
    }

    fun getActualServerList() : List<String>{
        return loginScreenRepository.getActualServerList()
    }

    fun getAppFlavor(): String{
        return loginScreenRepository.getAppFlavor()
    }

    fun connectUser(username: String, password: String){
        loginScreenRepository.connectUser(username, password)
    }

    fun getUserInfo(): LiveData<LoginResponse> {
        return loginScreenRepository.userLoginResponse
    }

    /**
     * Hands out the mutable holder itself, so callers can observe it and can also write to it
     * without going through setUserEmail.
     */
    fun getUserEmail(): MutableLiveData<String> {
        return userEmail
    }

    /**
     * Assigning value is a main-thread set that notifies active observers at once.
     */
    fun setUserEmail(email: String) {
        this.userEmail.value = email
    }

    fun getUserPassword(): MutableLiveData<String> {
        return userPassword
    }

    fun setUserPassword(password: String) {
        this.userPassword.value = password
    }

}
