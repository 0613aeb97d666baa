package android.gpswox.com.gpswoxclientv3.models.edit_device

/**
 * No field of this object is read, so none is mapped.
 */
class Settings
