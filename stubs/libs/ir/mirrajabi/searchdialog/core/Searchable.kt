// Stand-in for the Searchable interface of the searchdialog library (ir.mirrajabi), which Maven Central
// does not serve; written from the app's implementer (SearchModel).
package ir.mirrajabi.searchdialog.core

interface Searchable {
    fun getTitle(): String
}
