/*
 * Supplies shared UI lookups: the list of languages on offer with the stored choice marked, and
 * colors for a device's status and its arrow. getLanguagesList reads the saved choice once,
 * through getSelectedLanguage, and compares it with the label of each entry. getSelectedLanguage
 * reads that choice from ShPref under the key language_key_pref. The two device methods return
 * different kinds of value. getDeviceStatusColor resolves an actual color through the context,
 * while getDeviceArrowColor returns a color resource ID that the caller must still resolve.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.gpswox.com.gpswoxclientv3.models.devices.Device

import androidx.core.content.ContextCompat

import net.alexandroid.shpref.ShPref

object OthersHelpers {
    /**
     * Returns 19 entries in a fixed order. Each is built from two code strings, a label from
     * string resources, a flag drawable, and a boolean that is true when that label equals the
     * stored selection. An entry is marked only if the stored value matches its label exactly as
     * resolved by this context. If two labels resolved to the same text, both entries would be
     * marked.
     */
    fun getLanguagesList(context: Context): List<AppLanguage> {
        val langs = mutableListOf<AppLanguage>()
        langs.clear()

        // Read once, before any entry is built, so every entry is compared against the same value.
        val selectedLanguage = getSelectedLanguage(context)

        langs.add(
            AppLanguage(
                "ar",
                "AR",
                context.getString(R.string.arabic),
                R.drawable.ic_flag_nations_arabic,
                selectedLanguage == context.getString(R.string.arabic)
            )
        )
        langs.add(
            AppLanguage(
                "az",
                "AZ",
                context.getString(R.string.azerbaijani),
                R.drawable.ic_flag_nation_azerbaijan,
                selectedLanguage == context.getString(R.string.azerbaijani)
            )
        )
        // When nothing is stored, getSelectedLanguage returns the english label, so this entry is
        // the one marked by default.
        langs.add(
            AppLanguage(
                "en",
                "GB",
                context.getString(R.string.english),
                R.drawable.ic_flag_nation_united_kingdom,
                selectedLanguage == context.getString(R.string.english)
            )
        )
        // This en-US entry and the es-US entry below share the United States flag; only their
        // labels and first codes tell them apart.
        langs.add(
            AppLanguage(
                "en", "US", context.getString(R.string.english_us),
                R.drawable.ic_flag_nation_united_states,
                selectedLanguage == context.getString(R.string.english_us)
            )
        )
        langs.add(
            AppLanguage(
                "es", "US", context.getString(R.string.spanish_united_states),
                R.drawable.ic_flag_nation_united_states,
                selectedLanguage == context.getString(R.string.spanish_united_states)
            )
        )
        langs.add(
            AppLanguage(
                "en", "NZ", context.getString(R.string.new_zealand),
                R.drawable.ic_flag_nation_new_zealand,
                selectedLanguage == context.getString(R.string.new_zealand)
            )
        )
        langs.add(
            AppLanguage(
                "fr",
                "FR",
                context.getString(R.string.french),
                R.drawable.ic_flag_nation_france,
                selectedLanguage == context.getString(R.string.french)
            )
        )
        langs.add(
            AppLanguage(
                "de",
                "DE",
                context.getString(R.string.german),
                R.drawable.ic_flag_nation_germany,
                selectedLanguage == context.getString(R.string.german)
            )
        )
        // German appears twice, for Germany and Austria, with the same first code and different
        // second codes and flags.
        langs.add(
            AppLanguage(
                "de",
                "AT",
                context.getString(R.string.german_austria),
                R.drawable.ic_flag_nation_austria,
                selectedLanguage == context.getString(R.string.german_austria)
            )
        )
        langs.add(
            AppLanguage(
                "iw", "IL", context.getString(R.string.iw),
                R.drawable.ic_flag_nation_israel,
                selectedLanguage == context.getString(R.string.iw)
            )
        )
        langs.add(
            AppLanguage(
                "it",
                "IT",
                context.getString(R.string.italian),
                R.drawable.ic_flag_nation_italy,
                selectedLanguage == context.getString(R.string.italian)
            )
        )
        // Persian is the only entry whose second code string is empty.
        langs.add(
            AppLanguage(
                "fa", "", context.getString(R.string.persian),
                R.drawable.ic_flag_nation_iran,
                selectedLanguage == context.getString(R.string.persian)
            )
        )
        langs.add(
            AppLanguage(
                "pt",
                "PT",
                context.getString(R.string.portuguese),
                R.drawable.ic_flag_nation_portugal,
                selectedLanguage == context.getString(R.string.portuguese)
            )
        )
        langs.add(
            AppLanguage(
                "pt", "BR", context.getString(R.string.portuguese_brazil),
                R.drawable.ic_flag_nation_brazil,
                selectedLanguage == context.getString(R.string.portuguese_brazil)
            )
        )
        langs.add(
            AppLanguage(
                "sr", "RS", context.getString(R.string.serbian),
                R.drawable.ic_flag_nation_serbian,
                selectedLanguage == context.getString(R.string.serbian)
            )
        )
        langs.add(
            AppLanguage(
                "es", "ES", context.getString(R.string.spanish),
                R.drawable.ic_flag_nation_spain,
                selectedLanguage == context.getString(R.string.spanish)
            )
        )
        // Spanish has four regional entries (US, ES, DO, MX), each with its own label string, so
        // each can be marked on its own.
        langs.add(
            AppLanguage(
                "es", "DO", context.getString(R.string.spanish_dominica),
                R.drawable.ic_flag_nation_dominica,
                selectedLanguage == context.getString(R.string.spanish_dominica)
            )
        )
        langs.add(
            AppLanguage(
                "es", "MX", context.getString(R.string.spanish_mexico),
                R.drawable.ic_flag_nation_mexico,
                selectedLanguage == context.getString(R.string.spanish_mexico)
            )
        )
        langs.add(
            AppLanguage(
                "th", "TH", context.getString(R.string.thai),
                R.drawable.ic_flag_nation_thailand,
                selectedLanguage == context.getString(R.string.thai)
            )
        )

        // A new list is built on every call, so a caller that casts and changes it does not affect
        // later calls.
        return langs
    }

    /**
     * ShPref is read without a context, and its default is "". A missing key and an empty stored
     * value are therefore treated alike: both fall back to the english label. Any other stored
     * string is returned as it is and then compared against labels.
     */
    private fun getSelectedLanguage(context: Context): String {
        val language = ShPref.getString("language_key_pref", "")
        return if (language == "") {
            context.getString(R.string.english)
        } else {
            language
        }
    }

    /**
     * Maps the device's online string to a resolved color: "offline" to red, "online" to green,
     * and both "engine" and "ack" to yellow. A null or any other value gets the primary color.
     * Matching is exact and case-sensitive, so "Online" falls to primary.
     */
    fun getDeviceStatusColor(context: Context, dev: Device): Int {
        return when (dev.online) {
            "offline" -> {
                ContextCompat.getColor(context, R.color.material_red500)
            }
            "engine" -> {
                ContextCompat.getColor(context, R.color.material_yellow500)
            }
            "online" -> {
                ContextCompat.getColor(context, R.color.material_green500)
            }
            "ack" -> {
                ContextCompat.getColor(context, R.color.material_yellow500)
            }
            else -> {
                ContextCompat.getColor(context, R.color.primary)
            }
        }
    }

    /**
     * Returns a color resource ID, not a color value, so callers must resolve it, for example
     * through ContextCompat.getColor. Unlike getDeviceStatusColor, it needs no context for that
     * reason.
     */
    fun getDeviceArrowColor(dev: Device): Int {
        // Lowercased before matching, so "Green" and "GREEN" both give green600. A null or unknown
        // name drops to the else branch and gets red600, the same result as "red".
        val color = dev.icon_color?.toLowerCase()

        return when (color) {
            "green" -> R.color.material_green600
            "yellow" -> R.color.material_yellow600
            "orange" -> R.color.material_orange600
            "red" -> R.color.material_red600
            "blue" -> R.color.material_blue600
            "black" -> R.color.material_black
            else -> R.color.material_red600
        }
    }
}
