package android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands

/**
 * An entry of the command form's actions list. None of its fields is read yet.
 */
class Action
