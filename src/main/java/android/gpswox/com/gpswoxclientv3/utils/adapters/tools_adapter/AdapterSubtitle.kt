/*
 * Holds the text shown by one subtitle row in ToolsAdapter.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter

class AdapterSubtitle(
    val subtitle: String,
    )
