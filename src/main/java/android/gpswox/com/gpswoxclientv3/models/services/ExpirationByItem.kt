/*
 * Pairs a title with a value, both plain strings, with no JSON name mapping.
 */
package android.gpswox.com.gpswoxclientv3.models.services

data class ExpirationByItem(
    val title :String,
    val value :String
)
