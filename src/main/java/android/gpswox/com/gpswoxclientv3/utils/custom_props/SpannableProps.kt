/*
 * Wraps text in whole-length spans and joins the results with + into new SpannableStrings, keeping
 * each part's styling.
 */
package android.gpswox.com.gpswoxclientv3.utils.custom_props

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt

/**
 * Small helpers for building styled text: spannable { bold(color(c, "a")) } + " " + bold("b").
 */
fun spannable(func: () -> SpannableString): SpannableString = func()

private fun span(s: CharSequence?, o: Any): SpannableString {
    val text = SpannableString(s ?: "")
    // A null s becomes empty; EXCLUSIVE_EXCLUSIVE keeps text later added at either edge unstyled.
    text.setSpan(o, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}

fun bold(s: CharSequence?): SpannableString = span(s, StyleSpan(Typeface.BOLD))

fun color(@ColorInt color: Int, s: CharSequence?): SpannableString = span(s, ForegroundColorSpan(color))

/**
 * TextUtils.concat keeps each part's spans, so the styles of both sides survive the join.
 */
operator fun SpannableString.plus(s: SpannableString): SpannableString = SpannableString(TextUtils.concat(this, s))

/**
 * The plain String adds no style: bold("a") + "b" is "ab" with only "a" bold.
 */
operator fun SpannableString.plus(s: String): SpannableString = SpannableString(TextUtils.concat(this, s))
