package de.talnolor.utils

import android.content.Context

/** A text to show, resolved against a context only when it is shown. */
sealed class Text {
    abstract fun get(context: Context): String

    /** A string resource with its format arguments. */
    class FromResource(val resId: Int, vararg val args: Any?) : Text() {
        override fun get(context: Context): String = context.getString(resId, *args)
    }

    /** A plurals resource for [quantity], with its format arguments. */
    class FromPlurals(val resId: Int, val quantity: Int, vararg val args: Any?) : Text() {
        override fun get(context: Context): String = context.resources.getQuantityString(resId, quantity, *args)
    }

    /** A text that is already at hand. */
    class FromString(val text: String) : Text() {
        override fun get(context: Context): String = text
    }
}
