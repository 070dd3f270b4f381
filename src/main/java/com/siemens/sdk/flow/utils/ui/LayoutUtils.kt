/*
 * Small view helpers for converting dp to pixels, scrolling text inside scrolling parents,
 * enabling whole view trees and tinting drawables.
 */
package com.siemens.sdk.flow.utils.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children

/**
 * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
 */
internal fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

internal fun TextView.makeScrollableInsideScrollView() {
    this.movementMethod = ScrollingMovementMethod()
    // While a finger is down, parents may not intercept touches, so the text scrolls. On ACTION_UP
    // they are released again. Returning false lets the text view handle the event too.
    this.setOnTouchListener { view, event ->
        view.parent.requestDisallowInterceptTouchEvent(true)

        if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
            view.parent.requestDisallowInterceptTouchEvent(false)
            performClick()
        }
        false
    }
}

internal fun View.setAllEnabled(enabled: Boolean) {
    isEnabled = enabled
    // Recurses, so every descendant gets the same state.
    if (this is ViewGroup) children.forEach { it.setAllEnabled(enabled) }
}

/**
 * Returns the same drawable object it was given, now tinted.
 */
internal fun setDrawableTint(drawable: Drawable, color: Int): Drawable = drawable.apply {
    setTint(color)
}

private fun setVisibility(views: Array<View>, visibility: Int) =
    views.forEach { it.setVisibility(visibility) }
