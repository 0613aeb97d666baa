package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

/**
 * A command type of the command form (not the alert's Command). None of its fields is read yet.
 */
class Command
