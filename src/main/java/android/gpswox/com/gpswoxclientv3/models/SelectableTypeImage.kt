/*
 * Adds a mutable selection flag to TypeImage and passes the other arguments to its constructor.
 */
package android.gpswox.com.gpswoxclientv3.models

class SelectableTypeImage(name: String, imageId: Int, type: Int, var isSelected: Boolean) : TypeImage(name, imageId, type)
