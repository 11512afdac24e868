/*
 * Draws the optional icon under its children and the divider over them, from inside dispatchDraw.
 * A FrameLayout with no background may skip onDraw, but it always dispatches to its children, so
 * drawing there always runs.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elsadex.instaxminiLiPlay.R

/**
 * One tab of the main screen. Selecting it selects its children too, so their selectors follow;
 * the line is a divider along its left edge, and the optional icon (MenuItemLayout_icon_res) is
 * drawn at the top centre.
 */
class MenuItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private var icon: Drawable? = null
    private var drawLine = true
    private val linePaint = Paint().apply { color = Color.LTGRAY }

    init {
        // The icon is read from styled attributes once, and the TypedArray must be recycled after
        // reading.
        val a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemLayout, defStyle, 0)
        icon = a.getDrawable(R.styleable.MenuItemLayout_MenuItemLayout_icon_res)
        a.recycle()
    }

    fun setMenuSelected(selected: Boolean) {
        // ViewGroup.setSelected passes the state to every child.
        isSelected = selected
    }

    fun setDrawLine(draw: Boolean) {
        drawLine = draw
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        icon?.let {
            val left = (width - it.intrinsicWidth) / 2
            // The icon is centred across the top. For example, width 120 with a 48 px icon gives
            // left 36.
            it.setBounds(left, 0, left + it.intrinsicWidth, it.intrinsicHeight)
            // Copying the layout's drawable state lets a state-list icon follow the selection.
            it.state = drawableState
            it.draw(canvas)
        }
        super.dispatchDraw(canvas)
        if (drawLine) {
            // The divider is one density unit wide, which is 1 dp. For example, density 3 gives a
            // 3 px line.
            canvas.drawRect(0f, 0f, resources.displayMetrics.density, height.toFloat(), linePaint)
        }
    }
}
