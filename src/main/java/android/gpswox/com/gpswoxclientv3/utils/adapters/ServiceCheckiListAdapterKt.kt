@file:JvmName("ServiceCheckiListAdapterKt")

package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Maps checklist type codes to labels; any code other than 1 or 2 gives null, so callers pick
 * their own fallback.
 */
fun Int.getCorrectItemType(): String? {
    return when (this) {
        1 -> "Pre-start checklist"
        2 -> "Service checklist"
        else -> null
    }
}

fun Context.color(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}
