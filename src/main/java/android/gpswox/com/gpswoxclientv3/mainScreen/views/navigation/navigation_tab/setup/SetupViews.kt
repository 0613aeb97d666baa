package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the titles in the spinner with the entry at selected chosen (0 when selected is -1) and
 * reports each selection to onSelected, except the first display of entry 0 for a value not among them.
 */
fun Spinner.showOptions(titles: List<String>, selected: Int, onSelected: (Int) -> Unit) {
    adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, titles)
    setSelection(selected.coerceAtLeast(0))
    var unpicked = if (selected == -1) 0 else -1
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (position != unpicked) onSelected(position)
            unpicked = -1
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}

/**
 * Shows text and then reports every change of it to onChange.
 */
fun EditText.showAndWatch(text: String?, onChange: (String) -> Unit) {
    setText(text)
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            onChange(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

/**
 * Calls onEnd when the user scrolls down to the last row.
 */
fun RecyclerView.onScrolledToEnd(onEnd: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                onEnd()
            }
        }
    })
}
