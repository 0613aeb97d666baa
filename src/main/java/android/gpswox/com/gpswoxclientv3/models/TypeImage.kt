package android.gpswox.com.gpswoxclientv3.models

open class TypeImage(name: String, var imageId: Int, var type: Int) {
    /**
     * Mutable afterwards; starts as the constructor's name argument.
     */
    var name: String = name
}
