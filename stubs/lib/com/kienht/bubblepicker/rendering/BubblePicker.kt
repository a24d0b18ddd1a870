// Stand-in for BubblePicker (com.kienht.bubblepicker.rendering), not the real library: a plain
// view (the real one draws with OpenGL) that shows the adapter's items as bubbles packed around the
// middle, sized by setBubbleSizes (0..25), and picks or lets go of a bubble when it is tapped.
// The bubbles drift in from the sides, or stand in place at once with centerImmediately;
// onPause and onResume halt and continue that drift.
package com.kienht.bubblepicker.rendering

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.kienht.bubblepicker.BubblePickerListener
import com.kienht.bubblepicker.adapter.BubblePickerAdapter
import com.kienht.bubblepicker.model.PickerItem
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class BubblePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var adapter: BubblePickerAdapter? = null
        set(value) {
            field = value
            items = value?.let { a -> List(a.totalCount) { a.getItem(it) } } ?: emptyList()
            bubbles = null
            invalidate()
        }

    var listener: BubblePickerListener? = null

    var centerImmediately = false

    private var items: List<PickerItem> = emptyList()
    private var sizes: List<Float> = emptyList()
    private var bubbles: List<Bubble>? = null
    private var arrival = 0f
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private class Bubble(val item: PickerItem, val x: Float, val y: Float, val radius: Float, val fromX: Float)

    /** Size of each item's bubble, 0..25, in adapter order (read when the bubbles are placed). */
    fun setBubbleSizes(bubbleSizes: List<Float>) {
        sizes = bubbleSizes
        bubbles = null
        invalidate()
    }

    /**
     * In the library these are GLSurfaceView's and stop or start its render thread; this view has
     * no such thread, so only the arrival animator is paused or resumed.
     */
    fun onResume() {
        animator?.resume()
    }

    fun onPause() {
        animator?.pause()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        bubbles = null
    }

    /** Packs the bubbles, biggest first, each at the first free spot on a spiral out of the middle. */
    private fun place(): List<Bubble> {
        val unit = min(width, height) / 4f
        val radii = items.indices.map { i -> unit * (0.5f + 0.5f * (sizes.getOrNull(i) ?: 0f).coerceIn(0f, 25f) / 25f) }
        val xs = FloatArray(items.size)
        val ys = FloatArray(items.size)
        val placed = ArrayList<Int>()
        for (i in items.indices.sortedByDescending { radii[it] }) {
            var angle = 0f
            var distance = 0f
            while (placed.any { j -> hypot(distance * cos(angle) - xs[j], distance * sin(angle) - ys[j]) < radii[i] + radii[j] + unit * 0.05f }) {
                angle += 0.3f
                distance += unit * 0.02f
            }
            xs[i] = distance * cos(angle)
            ys[i] = distance * sin(angle)
            placed.add(i)
        }
        var extentX = 1f
        var extentY = 1f
        for (i in items.indices) {
            extentX = max(extentX, Math.abs(xs[i]) + radii[i])
            extentY = max(extentY, Math.abs(ys[i]) + radii[i])
        }
        val fit = min(1f, min(width / 2f / extentX, height / 2f / extentY))
        return items.indices.map { i ->
            val x = width / 2f + xs[i] * fit
            Bubble(items[i], x, height / 2f + ys[i] * fit, radii[i] * fit, if (xs[i] < 0) x - width else x + width)
        }
    }

    private fun startArrival() {
        animator?.cancel()
        if (centerImmediately) {
            arrival = 1f
            return
        }
        arrival = 0f
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600
            addUpdateListener {
                arrival = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (width == 0 || height == 0) return
        val current = bubbles ?: place().also {
            bubbles = it
            startArrival()
        }
        for (bubble in current) {
            val item = bubble.item
            val x = bubble.fromX + (bubble.x - bubble.fromX) * arrival
            val r = bubble.radius
            val gradient = item.gradient
            paint.shader = gradient?.let {
                if (it.direction == 0) LinearGradient(x - r, 0f, x + r, 0f, it.startColor, it.endColor, Shader.TileMode.CLAMP)
                else LinearGradient(0f, bubble.y - r, 0f, bubble.y + r, it.startColor, it.endColor, Shader.TileMode.CLAMP)
            }
            if (gradient == null) paint.color = Color.GRAY
            paint.alpha = if (item.isSelected) 255 else (item.overlayAlpha.coerceIn(0f, 1f) * 255).toInt()
            canvas.drawCircle(x, bubble.y, r, paint)

            paint.shader = null
            paint.color = if (item.isSelected) Color.WHITE else (item.textColor ?: Color.BLACK)
            paint.textAlign = Paint.Align.CENTER
            val lines = (item.title ?: "").split('\n')
            paint.textSize = item.textSize * resources.displayMetrics.scaledDensity
            val widest = lines.maxOf { paint.measureText(it) }
            if (widest > 1.6f * r) paint.textSize *= 1.6f * r / widest
            val lineHeight = paint.fontSpacing
            var baseline = bubble.y - lineHeight * (lines.size - 1) / 2f - (paint.descent() + paint.ascent()) / 2f
            for (line in lines) {
                canvas.drawText(line, x, baseline, paint)
                baseline += lineHeight
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                val hit = bubbles?.firstOrNull { hypot(event.x - it.x, event.y - it.y) <= it.radius } ?: return true
                hit.item.isSelected = !hit.item.isSelected
                if (hit.item.isSelected) listener?.onBubbleSelected(hit.item) else listener?.onBubbleDeselected(hit.item)
                invalidate()
                performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
