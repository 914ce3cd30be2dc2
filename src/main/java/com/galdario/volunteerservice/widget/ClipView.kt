/*
 * A dimmed frame with a clear circle in its middle: the crop window laid over a picture or a
 * camera preview. clipRect is the square around the circle, in this view's coordinates.
 */
package com.galdario.volunteerservice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class ClipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val dim = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xAA000000.toInt() }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3f
    }

    private val radius get() = Math.min(width, height) * 0.4f

    val clipRect: Rect
        get() {
            val r = radius.toInt()
            return Rect(width / 2 - r, height / 2 - r, width / 2 + r, height / 2 + r)
        }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // Even-odd fill: the rectangle is dimmed everywhere except inside the circle.
        val path = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addCircle(cx, cy, radius, Path.Direction.CW)
        }
        canvas.drawPath(path, dim)
        canvas.drawCircle(cx, cy, radius, border)
    }
}
