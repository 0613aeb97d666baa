package android.gpswox.com.gpswoxclientv3.utils.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object IconHelper {

    /**
     * Draws the drawable (vector or bitmap) into a new bitmap of its own size, turned by
     * rotation degrees around its centre.
     */
    fun getBitmapFromVectorDrawable(context: Context, @DrawableRes drawableId: Int, rotation: Float): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId)!!
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.rotate(rotation, width / 2f, height / 2f)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }
}
