package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

/**
 * A GPRS command template. None of its fields is read yet.
 */
class GprsTemplate
