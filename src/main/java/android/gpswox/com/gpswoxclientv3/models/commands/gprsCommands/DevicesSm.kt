package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

/**
 * A device that takes SMS commands. None of its fields is read yet.
 */
class DevicesSm
