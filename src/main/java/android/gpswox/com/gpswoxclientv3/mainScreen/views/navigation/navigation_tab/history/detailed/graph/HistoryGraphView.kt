package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.graph

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.history.SensorsData
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * One sensor's values over the period as a line: points in time order from left to right, the
 * lowest value at the bottom and the highest at the top; the first and last times and the lowest
 * and highest values are written at the edges.
 */
class HistoryGraphView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var values = listOf<SensorsData>()
        set(value) {
            field = value
            invalidate()
        }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.primary)
        strokeWidth = 4f
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = 28f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (values.isEmpty()) return
        val min = values.minOf { it.value }
        val max = values.maxOf { it.value }
        val top = textPaint.textSize
        val bottom = height - textPaint.textSize * 1.5f
        val x = { i: Int -> if (values.size == 1) 0f else width * i / (values.size - 1f) }
        val y = { v: Float -> if (max == min) (top + bottom) / 2 else bottom - (bottom - top) * (v - min) / (max - min) }
        for (i in 1 until values.size) {
            canvas.drawLine(x(i - 1), y(values[i - 1].value), x(i), y(values[i].value), linePaint)
        }
        canvas.drawText(max.toString(), 0f, top, textPaint)
        canvas.drawText(min.toString(), 0f, bottom, textPaint)
        canvas.drawText(values.first().date, 0f, height - 4f, textPaint)
        val last = values.last().date
        canvas.drawText(last, width - textPaint.measureText(last), height - 4f, textPaint)
    }
}
