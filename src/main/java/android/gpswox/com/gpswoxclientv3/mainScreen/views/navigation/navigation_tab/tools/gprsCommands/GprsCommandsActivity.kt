package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.text.Editable
import android.text.TextWatcher

import com.google.android.material.textfield.TextInputEditText

// Reports the current text right away, then again on every change
fun TextInputEditText.onTextChange(text: (String) -> Unit) {
    // The first call reports text already in the field before any edit; onTextChanged then reports
    // it again after each change.
    text.invoke(this.text.toString())
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = Unit
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
            Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
            text.invoke(s.toString())
    })
}
