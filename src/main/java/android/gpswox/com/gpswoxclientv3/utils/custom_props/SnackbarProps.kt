/*
 * Adds a Snackbar extension that sets the background and message colours in one call.
 */
package android.gpswox.com.gpswoxclientv3.utils.custom_props

import android.widget.TextView
import androidx.annotation.ColorInt
import com.google.android.material.snackbar.Snackbar

/**
 * Colours the bar's background and its message text.
 */
fun Snackbar.withColor(@ColorInt background: Int, @ColorInt text: Int): Snackbar {
    view.setBackgroundColor(background)
    view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).setTextColor(text)
    // Returns the same Snackbar so calls chain: make(...).withColor(bg, fg).show().
    return this
}
