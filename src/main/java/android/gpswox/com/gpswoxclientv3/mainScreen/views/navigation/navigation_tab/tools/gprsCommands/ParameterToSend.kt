/*
 * Pairs one command parameter name with the text entered for it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

data class ParameterToSend(
    val parameter: String,
    val value: String
)
