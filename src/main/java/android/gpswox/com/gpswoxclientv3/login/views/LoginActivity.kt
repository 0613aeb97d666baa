/*
 * Runs the login screen: it builds the tracking server's API base URL, sends credentials through
 * LoginViewModel and opens the map screen once a user API hash comes back. The server URL is
 * chosen from a spinner or a custom-entry dialog, or fixed from resources in the branded flavor.
 * Each change to it is stored in ShPref as base_app_url and the Retrofit client is rebuilt. The
 * login result reaches the screen through a single observer registered in onCreate, which either
 * saves the hash and permissions, retries once over plain http, or shows a toast.
 */
package android.gpswox.com.gpswoxclientv3.login.views

import android.app.Dialog
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.gpswox.com.gpswoxclientv3.base.MainApplication
import android.gpswox.com.gpswoxclientv3.login.viewModels.LoginViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.gpswox.com.gpswoxclientv3.models.login.LoginResponse
import android.gpswox.com.gpswoxclientv3.models.login.Permissions
import android.gpswox.com.gpswoxclientv3.utils.adapters.LanguageSelectAdapter
import android.gpswox.com.gpswoxclientv3.utils.helpers.DialogsHelper
import android.gpswox.com.gpswoxclientv3.utils.helpers.InputDialogListener
import android.gpswox.com.gpswoxclientv3.utils.helpers.IntentHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.dialog_languages_select.view.*
import net.alexandroid.shpref.ShPref
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {

    private val mViewModel by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }
    /**
     * Set in onCreate by enableServerSelect or disableButtonsAndServerSelect, before any click
     * handler or observer reads it.
     */
    private lateinit var selectedServer: String
    lateinit var displayedServersList: List<String>
    lateinit var actualServerList: List<String>
    lateinit var appLanguagesList: List<AppLanguage>

    /**
     * Counts http fallback retries; it is never reset, so one LoginActivity instance retries at
     * most once.
     */
    private var connectionAttempts = 0

    private lateinit var appFlavor: String
    lateinit var urlPrefix: String

    companion object {
        val TAG: String = LoginActivity::class.java.simpleName
        val mInstance: MainApplication = MainApplication().mMainApplicationInstance()

        /**
         * True when the https_on string resource is "on" or "1"; it is passed to NetworkingHelper
         * to pick urlPrefix.
         */
        var httpsEnabled: Boolean = false
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Clears any stored API hash, so entering this screen leaves no hash saved until a new
        // login succeeds.
        ShPref.put("user_hash_key_api", "")
        NetworkingManager()
        appFlavor = mViewModel.getAppFlavor()
        httpsEnabled = (getString(R.string.https_on) == "on" || getString(R.string.https_on) == "1")
        appLanguagesList = mViewModel.getLanguagesList()
        // Registered once: a new observer in onStart would get the old success again and reopen the map.
        observeUserLoginResponse()

        // The branded flavor fixes the server from resources and hides the selection UI; every
        // other flavor fills the spinner.
        if (appFlavor == "branded") {
            disableButtonsAndServerSelect()
        } else {
            enableServerSelect()
        }
    }


    override fun onStart() {
        super.onStart()
        setViewObservers()

        // Positions index actualServerList, not the displayed labels; an entry equal to "custom"
        // in any letter case opens the input dialog instead of selecting a server.
        serverSelectSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (actualServerList[position].toLowerCase() == "custom") {
                    showCustomServerDialog()
                } else {
                    setIfServerNotSelected(actualServerList[position])
                    selectedServer = actualServerList[position]
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }


    /**
     * Writes the chosen server under the language_key_pref key, but only while no base_app_url has
     * been saved yet.
     */
    private fun setIfServerNotSelected(selectedServer: String) {
        if (ShPref.getString("base_app_url", "") == "") {
            ShPref.put("language_key_pref", selectedServer)
        }
    }


    /** Logic for clicking login screen buttons  */

    fun onLanguageClick(v: View) {
        openLanguageSelectBottomDialog()
    }


    fun onManualClick(v: View) {
        val iHelper = IntentHelper()
        iHelper.openLink(this, getString(R.string.manual_link))
    }


    /**
     * Points the app at the demo server before logging in, so the observer's retry and the map
     * screen use that URL.
     */
    fun onDemoClick(v: View) {
        selectedServer = getWithRightPrefix("https://demo.tracker.example/")
        mViewModel.connectUser("demo@tracker.example", "DEMO_PASSWORD_PLACEHOLDER")
    }

    fun onSupportClick(v: View) {
        val iHelper = IntentHelper()
        val appName = getString(R.string.app_name)
        val supportSubject = "${getString(R.string.support_prefix_text)}$appName app"
        val supportEmail = getString(R.string.support_email)
        iHelper.openEmailIntent(this, getString(R.string.getSupport), supportSubject, arrayOf(supportEmail))
    }

    fun onSignInClick(v: View) {
        selectedServer = getWithRightPrefix(selectedServer)
        // The credentials are stored in the view model before connecting, because the -99 retry in
        // the login observer reads them back from there.
        if (fieldsValidationStatus()) {
            val userName = etUsername.text.toString()
            val userPassword = etPassword.text.toString()
            mViewModel.setUserEmail(userName)
            mViewModel.setUserPassword(userPassword)
            mViewModel.connectUser(userName, userPassword)
        }
    }


    /** Logic for some helpers */

    private fun fieldsValidationStatus(): Boolean {
        // Checks run in order and stop at the first failure, so the user sees only one toast.
        if (!isValidEmail(etUsername.text)) {
            notifyUserAboutIssue(getString(R.string.invalidEmail))
            return false
        } else if (etPassword.text.isEmpty()) {
            notifyUserAboutIssue(getString(R.string.invalid_password))
            return false
        } else {
            return true
        }
    }

    private fun setViewObservers() {
        // Refills the fields from the view model's stored values, skipping empty ones so that
        // typed text is not cleared.
        mViewModel.getUserEmail().observe(this, Observer<String> {
           if (it.isNotEmpty()) etUsername.setText(it)
        })
        mViewModel.getUserPassword().observe(this, Observer<String> {
            if (it.isNotEmpty()) etPassword.setText(it)
        })
    }

    /** Logic for Network actions that happen inside */

    private fun observeUserLoginResponse() {
        // Status 1 means success, -99 a connection failure, and any other status shows the
        // server's message.
        mViewModel.getUserInfo().observe(this, Observer<LoginResponse> { loginResponse ->
            if(loginResponse.status == 1){
                if (loginResponse.user_api_hash.toString() != "") {
                    loginUserToMainContent(loginResponse.user_api_hash)
                    savePermissions(loginResponse.permissions)
                } else {
                    // A success without a hash is relabelled -401 so that the notifier shows the
                    // API key error.
                    loginResponse.status = -401
                    notifyUserAboutConnectionProblem(loginResponse)
                }
            }else if(loginResponse.status == -99) {
                // retry once, only where the server is already plain http: a failed https login is not resent in cleartext
                if (connectionAttempts == 0 && !selectedServer.startsWith("https")) {
                    // changePrefixToHttp also saves the URL and rebuilds Retrofit before the
                    // second connectUser call.
                    selectedServer = changePrefixToHttp(selectedServer)
                    mViewModel.connectUser(mViewModel.getUserEmail().value!!, mViewModel.getUserPassword().value!!)
                    connectionAttempts++
                } else {
                    notifyUserAboutConnectionProblem(loginResponse)
                }
            }else{
                Toast.makeText(this, loginResponse.message.toString(), Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun savePermissions(permissions: Permissions){
        // Both permission objects are kept as JSON strings under fixed keys, replacing any earlier
        // values.
        ShPref.put("key_checklist_template", Gson().toJson(permissions.checklistTemplate))
        ShPref.put("key_checklist_qr_code", Gson().toJson(permissions.checklistQrCode))
    }

    private fun loginUserToMainContent(userHashKey: String) {
        // The hash and the remember-me flag are saved before the map activity is started; this
        // screen stays on the back stack.
        ShPref.put("user_hash_key_api", userHashKey)
        ShPref.put("user_remember_me_status", cbRememberMe.isChecked)

        startActivity<MainMapActivity>()
    }

    private fun saveAndRecreateServer(selectedServerFinal: String) {
        // The URL is persisted first and the Retrofit client is rebuilt after it.
        ShPref.put("base_app_url", selectedServerFinal)
        NetworkingManager.createRetrofit()
    }

    /** Notify user about connection problem in response to LoginResponse */
    private fun notifyUserAboutConnectionProblem(loginResponse: LoginResponse?) {
        // Maps a null response or a status code to a short fixed text; -401 comes only from the
        // success branch with an empty hash.
        val message =
            if (loginResponse == null) "Connection Failure"
            else if (loginResponse.status == -99) "Connection Failure, check your internet connection"
            else if (loginResponse.status == -401) "Error while getting API KEY"
            else "Failure"
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun notifyUserAboutIssue(problemString: String) {
        Toast.makeText(this, problemString, Toast.LENGTH_LONG).show()
    }

    private fun changePrefixToHttp(selectedServer: String): String {
        var selectedServerRes = selectedServer
        if (selectedServerRes.contains("https")) {
            selectedServerRes = selectedServerRes.replace("https", "http")
        }
        saveAndRecreateServer(selectedServerRes)
        return selectedServerRes
    }

    private fun getWithRightPrefix(selectedServer: String): String {
        var selectedServerRes = selectedServer
        if (getString(R.string.server_domain) != "off") {
            selectedServerRes = "https://" + getString(R.string.server_domain)
        }
        if (!selectedServerRes.startsWith("http://") && !selectedServerRes.startsWith("https://")) {
            selectedServerRes =  (urlPrefix + selectedServerRes)
        }
        if(!selectedServerRes.endsWith("/")) {
            selectedServerRes += "/"
        }
        if (!selectedServerRes.contains("/api/")) {
            selectedServerRes += "api/"
        }
        saveAndRecreateServer(selectedServerRes)
        return selectedServerRes
    }



    /** View customisations */

    private fun enableServerSelect() {
        /*  actualServerList contains the server urls (picked by selected position), and displayedServersList
        contains the strings shown in the Spinner   */
        displayedServersList = mViewModel.getDisplayedServerList()
        // The two lists are read in parallel by position, so they must have the same length and at
        // least one entry for the default below.
        actualServerList = mViewModel.getActualServerList()

        urlPrefix = NetworkingHelper.getCorrectUrlPrefix(httpsEnabled)
        val serverListArrayAdapter = ArrayAdapter(this, R.layout.spinner_item, displayedServersList)
        serverSelectSpinner.adapter = serverListArrayAdapter
        // Only the raw entry is stored here; onSignInClick adds the scheme and the api/ suffix.
        selectedServer = actualServerList[0] // it's needed to set this variable if user don't change server in Spinner
    }


    private fun disableButtonsAndServerSelect() {
        urlPrefix = NetworkingHelper.getCorrectUrlPrefix(httpsEnabled)
        // The server comes from the ip resource and is normalised and saved at once, since no
        // selection UI is shown in this flavor.
        selectedServer = getWithRightPrefix(getString(R.string.ip))

        // hide buttons and server selection spinner container
        tvDemoButton.visibility = View.GONE
        tvManual.visibility = View.GONE
        tvDemoButton.visibility = View.GONE
        llServerSelectContainer.visibility = View.GONE
    }


    private fun openLanguageSelectBottomDialog() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val dialogContent = layoutInflater.inflate(R.layout.dialog_languages_select, null)

        val languageListViewAdapter = LanguageSelectAdapter(layoutInflater, appLanguagesList)
        dialogContent.lvLanguage.adapter = languageListViewAdapter
        bottomSheetDialog.setContentView(dialogContent)

        dialogContent.lvLanguage.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Tapping the language already in use does nothing, which avoids a needless
                // recreate.
                if (!appLanguagesList[position].isSelected) {
                    updateLocale(position, bottomSheetDialog)
                }
            }
        }
        bottomSheetDialog.show()
    }


    private fun updateLocale(position: Int, dialog: BottomSheetDialog) {
        (application as MainApplication).onLanguageChanged(appLanguagesList[position])

        // The listener is attached before dismiss so that recreate runs once the sheet has closed,
        // and the new locale is applied on the rebuilt screen.
        dialog.setOnDismissListener { recreate() }
        dialog.dismiss()
    }


    /** Open dialog with text input */
    private fun showCustomServerDialog() {
        // The current selectedServer is passed in as the dialog's preset text.
        DialogsHelper.showInputDialog(this,
            getString(R.string.custom),
            getString(R.string.inputCustom),
            getString(R.string.continuestr),
            getString(R.string.cancel),
            selectedServer,
            object : InputDialogListener {
                override fun onPositiveButtonClick(dialog: Dialog, inputText: String) {
                    // An invalid URL keeps the dialog open and leaves selectedServer unchanged. A
                    // valid one is stored raw and is normalised only at sign-in.
                    if (urlValid(inputText)) {
                        selectedServer = inputText
                        dialog.dismiss()
                    } else {
                        Toast.makeText(this@LoginActivity, "Url is not valid!", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onNegativeButtonClick(dialog: Dialog) {
                }
            })
    }

}
