/*
 * A device group as a plain pair of numeric id and title.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

data class Group(val group_id : Int, val group_title : String)
