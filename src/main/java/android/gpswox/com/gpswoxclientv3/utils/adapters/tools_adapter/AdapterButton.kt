/*
 * Holds the label and integer value of one button row.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter

class AdapterButton(
    val buttonText: String,
    val activityToOpen: Int,
    )
