/*
 * Lets the user drag one chosen child inside this FrameLayout. ViewDragHelper sees each touch
 * through onInterceptTouchEvent and onTouchEvent and captures only the view given to setDragView.
 * It keeps that view wholly within the layout, and on release the view's spot is turned into
 * top-start margins.
 */
package com.snappy.core.utils

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

/** A FrameLayout whose drag view, if any, the user can drag around inside it. */
class DragFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var dragView: View? = null

    private val helper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child === dragView

        override fun getViewHorizontalDragRange(child: View) = width - child.width

        override fun getViewVerticalDragRange(child: View) = height - child.height

        // For example, in a layout 1080 wide a child 200 wide may have a left edge from 0 to 880,
        // so a drag to 950 stops at 880.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = left.coerceIn(0, width - child.width)

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = top.coerceIn(0, height - child.height)

        // Keeps the dropped view where it is when the layout runs again.
        override fun onViewReleased(child: View, xvel: Float, yvel: Float) {
            child.layoutParams = (child.layoutParams as LayoutParams).apply {
                gravity = Gravity.TOP or Gravity.START
                setMargins(child.left, child.top, 0, 0)
            }
        }
    })

    fun setDragView(view: View?) {
        dragView = view
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = helper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        helper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture's events coming here, so the helper sees
        // the whole drag.
        return true
    }
}
