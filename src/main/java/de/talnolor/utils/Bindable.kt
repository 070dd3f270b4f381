package de.talnolor.utils

/** A view holder that shows one item at a time. */
interface Bindable<T> {
    fun bind(content: T)
}
