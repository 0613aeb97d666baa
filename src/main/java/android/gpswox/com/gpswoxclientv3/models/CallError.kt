/*
 * Carries an error status code and message, which default to zero and an empty string.
 */
package android.gpswox.com.gpswoxclientv3.models

data class CallError(var status: Int = 0, var message: String = "")
