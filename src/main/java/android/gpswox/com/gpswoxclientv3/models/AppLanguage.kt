/*
 * Holds one language option for display, with a mutable selection flag.
 */
package android.gpswox.com.gpswoxclientv3.models

class AppLanguage(
    var languageCode: String?,
    var contryCode: String?,
    var languageFullName: String?,
    var languageImage: Int,
    var isSelected: Boolean
) {
}
