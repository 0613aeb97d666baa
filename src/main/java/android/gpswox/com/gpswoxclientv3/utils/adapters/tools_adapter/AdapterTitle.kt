/*
 * Holds the text shown by one title row in ToolsAdapter.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter

class AdapterTitle(
    val title: String,
    )
