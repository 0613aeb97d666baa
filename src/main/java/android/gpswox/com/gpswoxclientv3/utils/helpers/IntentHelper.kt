/*
 * Launches external apps through intents: an email composer through a chooser, a YouTube video, or
 * a browser page.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.net.Uri
import android.widget.Toast
import org.jetbrains.anko.browse

class IntentHelper {
    companion object {

        const val TAG = "IntentHelper"
    }


    fun openEmailIntent(context: Context, subject: String?, text: String?, email: Array<String>?) {
        var email = email
        // A null or empty recipient array falls back to the app's R.string.email address.
        if (email == null || email.isEmpty()) {
            email = arrayOf(context.getString(R.string.email))
        }
        val intent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, email)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)

        intent.putExtra(Intent.EXTRA_TEXT, text)
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(Intent.createChooser(intent, "Send email via..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    fun openYoutubeLink(context: Context, link: String?) {
        var link = link
        if (link == null) {
            link = "https://www.youtube.com/watch?v=6rY4f6FzaHQ&"
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Restricts resolution to the YouTube app, so the link opens there rather than in a
        // browser.
        intent.setPackage("com.google.android.youtube")
        context.startActivity(intent)
    }

    fun openLink(context: Context, link: String) {
        // The true argument asks Anko to start the browser in a new task.
        context.browse(link, true)
    }


}
