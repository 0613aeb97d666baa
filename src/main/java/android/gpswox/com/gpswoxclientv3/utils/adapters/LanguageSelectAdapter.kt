/*
 * Shows the app's languages in a list, each row a radio button with the language's full name and a
 * flag image. Rows are inflated once and reused, with their views cached in a ViewHolder kept in
 * the row's tag. The checked state comes only from each AppLanguage's isSelected, so a caller
 * changes the selection by passing a new list to updateSelection.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RadioButton

class LanguageSelectAdapter(private val layoutInflater: LayoutInflater,
                            private var languagesList: List<AppLanguage>) : BaseAdapter() {

    override fun getCount(): Int = languagesList.size

    override fun getItem(position: Int): Any? {
        return position
    }

    override fun getItemId(position: Int): Long {
       return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val item = convertView ?: layoutInflater.inflate(R.layout.item_language, parent, false)
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated; a new holder is stored in the tag right after.
        val holder = item.tag as? ViewHolder ?: ViewHolder(item)
        item.tag = holder

        val language = languagesList[position]
        holder.rbLanguage.text = language.languageFullName

        // Set on every bind, to true or false, so a recycled row never keeps the checked state of
        // the language it showed before.
        holder.rbLanguage.isChecked = language.isSelected
        holder.ivFlag.setImageResource(language.languageImage)

        return item
    }

    fun updateSelection(newList: List<AppLanguage>) {
        // Replaces the whole list and redraws every visible row without diffing, and getCount
        // follows the new list's size.
        this.languagesList = newList
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) {
        val rbLanguage: RadioButton = itemView.findViewById(R.id.rbLanguage)
        val ivFlag: ImageView = itemView.findViewById(R.id.ivFlag)

    }


}
