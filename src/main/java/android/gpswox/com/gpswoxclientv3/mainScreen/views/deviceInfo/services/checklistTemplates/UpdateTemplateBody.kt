/*
 * Groups a name, an integer type and a list of row strings into one value.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

data class UpdateTemplateBody(
        val name: String,
        val type: Int,
        val rows: ArrayList<String>
)
