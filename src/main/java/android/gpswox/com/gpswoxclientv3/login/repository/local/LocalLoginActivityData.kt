package android.gpswox.com.gpswoxclientv3.login.repository.local

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.AppLanguage

import net.alexandroid.shpref.ShPref

/**
 * A Class that handles getting data from shared preference local storage for LoginActivity Screen.
 * Which includes Languages and Server Lists.
 */
class LocalLoginActivityData(val context: Context) {

    /**
     * Get the selected language from shared preference
     * @return [String] selected language string
     */
    private val selectedLanguage: String
        get() {
            // An empty stored value means nothing was chosen yet, so the English label is treated
            // as the selection.
            var selectedLanguage = ShPref.getString("language_key_pref", "")
            if (selectedLanguage == "") {
                selectedLanguage = context.getString(R.string.english)
            }
            return selectedLanguage
        }

    /**
     * Gets List of languages from the resources and converts into AppLanguage objects.
     * @return [List] list of languages as [AppLanguage]
     */
    val languagesList: List<AppLanguage>
        get() {
            // listOfLanguages lives in the companion object, so every instance and every read
            // share one list. It is cleared and refilled on each read, and a list returned earlier
            // changes along with it.
            listOfLanguages.clear()
            val selectedLanguage = selectedLanguage
            // An entry is marked selected when the stored value equals its localized label, not
            // its codes. Several entries share a language code, such as "en" three times, so only
            // the label tells them apart. The order added here is the order shown.
            listOfLanguages.add(AppLanguage("ar", "AR", context.getString(R.string.arabic), R.drawable.ic_flag_nations_arabic, selectedLanguage == context.getString(R.string.arabic)))
            listOfLanguages.add(AppLanguage("az", "AZ", context.getString(R.string.azerbaijani), R.drawable.ic_flag_nation_azerbaijan, selectedLanguage == context.getString(R.string.azerbaijani)))
            listOfLanguages.add(AppLanguage("en", "GB", context.getString(R.string.english), R.drawable.ic_flag_nation_united_kingdom, selectedLanguage == context.getString(R.string.english)))
            listOfLanguages.add(AppLanguage("en", "US", context.getString(R.string.english_us), R.drawable.ic_flag_nation_united_states, selectedLanguage == context.getString(R.string.english_us)))
            listOfLanguages.add(AppLanguage("es", "US", context.getString(R.string.spanish_united_states), R.drawable.ic_flag_nation_united_states, selectedLanguage == context.getString(R.string.spanish_united_states)))
            listOfLanguages.add(AppLanguage("en", "NZ", context.getString(R.string.new_zealand), R.drawable.ic_flag_nation_new_zealand, selectedLanguage == context.getString(R.string.new_zealand)))
            listOfLanguages.add(AppLanguage("fr", "FR", context.getString(R.string.french), R.drawable.ic_flag_nation_france, selectedLanguage == context.getString(R.string.french)))
            listOfLanguages.add(AppLanguage("de", "DE", context.getString(R.string.german), R.drawable.ic_flag_nation_germany, selectedLanguage == context.getString(R.string.german)))
            listOfLanguages.add(AppLanguage("de", "AT", context.getString(R.string.german_austria), R.drawable.ic_flag_nation_austria, selectedLanguage == context.getString(R.string.german_austria)))
            listOfLanguages.add(AppLanguage("iw", "IL", context.getString(R.string.iw), R.drawable.ic_flag_nation_israel, selectedLanguage == context.getString(R.string.iw)))
            listOfLanguages.add(AppLanguage("it", "IT", context.getString(R.string.italian), R.drawable.ic_flag_nation_italy, selectedLanguage == context.getString(R.string.italian)))
            listOfLanguages.add(AppLanguage("mn", "MN", context.getString(R.string.mongolian), R.drawable.ic_flag_nation_mongolian, selectedLanguage == context.getString(R.string.mongolian)))
            // Persian carries an empty country part.
            listOfLanguages.add(AppLanguage("fa", "", context.getString(R.string.persian), R.drawable.ic_flag_nation_iran, selectedLanguage == context.getString(R.string.persian)))
            listOfLanguages.add(AppLanguage("pt", "PT", context.getString(R.string.portuguese), R.drawable.ic_flag_nation_portugal, selectedLanguage == context.getString(R.string.portuguese)))
            listOfLanguages.add(AppLanguage("pt", "BR", context.getString(R.string.portuguese_brazil), R.drawable.ic_flag_nation_brazil, selectedLanguage == context.getString(R.string.portuguese_brazil)))
            listOfLanguages.add(AppLanguage("sr", "RS", context.getString(R.string.serbian), R.drawable.ic_flag_nation_serbian, selectedLanguage == context.getString(R.string.serbian)))
            listOfLanguages.add(AppLanguage("es", "ES", context.getString(R.string.spanish), R.drawable.ic_flag_nation_spain, selectedLanguage == context.getString(R.string.spanish)))
            listOfLanguages.add(AppLanguage("es", "DO", context.getString(R.string.spanish_dominica), R.drawable.ic_flag_nation_dominica, selectedLanguage == context.getString(R.string.spanish_dominica)))
            listOfLanguages.add(AppLanguage("es", "MX", context.getString(R.string.spanish_mexico), R.drawable.ic_flag_nation_mexico, selectedLanguage == context.getString(R.string.spanish_mexico)))
            listOfLanguages.add(AppLanguage("si", "LK", context.getString(R.string.sinhala), R.drawable.ic_flag_nation_sri_lanka, selectedLanguage == context.getString(R.string.sinhala)))
            // Tamil reuses the Sri Lanka flag also used for Sinhala.
            listOfLanguages.add(AppLanguage("ta", "TA", context.getString(R.string.tamil), R.drawable.ic_flag_nation_sri_lanka, selectedLanguage == context.getString(R.string.tamil)))
            listOfLanguages.add(AppLanguage("th", "TH", context.getString(R.string.thai), R.drawable.ic_flag_nation_thailand, selectedLanguage == context.getString(R.string.thai)))
            return listOfLanguages
        }

    /**
     * Gets Server Lists for showing in drop down list
     * @return [List] server names as strings
     */
    val showingServerList: List<String>
        get() {
            val typeOfServerItemList: MutableList<String> = ArrayList()
            // getAppFlavor always returns "branded", so this list always has exactly one entry,
            // and any other flavor string would leave it empty. Keep it in step with
            // actualServerList so the same index names the same server, here "temp (branded)"
            // paired with "custom".
            when (getAppFlavor()) {
                "branded" -> {
                    typeOfServerItemList.add("temp (branded)")
                }
            }

            return typeOfServerItemList

        }

    /**
     * Gets Server Lists for connecting to the server
     * @return [List] server names as strings
     */
    val actualServerList: List<String>
        get() {
            val typeOfServerUrlList: MutableList<String> = ArrayList()
            // Mirrors showingServerList, so entries must be added in the same order and count.
            when (getAppFlavor()) {
                "branded" -> {
                    typeOfServerUrlList.add("custom")
                }
            }

            return typeOfServerUrlList
        }


    /**
     * Fixed value that both server lists branch on.
     */
    fun getAppFlavor(): String {
        return "branded"
    }

    companion object {
        //List to store languages.
        val listOfLanguages = ArrayList<AppLanguage>()
    }


}
