package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** A value handed out once: [getContentIfNotHandled] gives it to the first caller only. */
class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? = if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content

    fun isNotHandled(): Boolean = !hasBeenHandled

    /** The content, marked handled; for a caller that checked [isNotHandled]. */
    fun getContentIfNotHandledAndMarkAsHandled(): T = content.also { hasBeenHandled = true }
}

/** Sets a new event holding [value]. */
@JvmName("setEventOf")
fun <T> MutableLiveData<Event<T>>.setEvent(value: T) {
    this.value = Event(value)
}

/** Sets a new event without content. */
@JvmName("setUnitEvent")
fun MutableLiveData<Event<Unit>>.setEvent() = setEvent(Unit)

fun <T> setEvent(data: MutableLiveData<Event<T>>, value: T) = data.setEvent(value)

fun setEvent(data: MutableLiveData<Event<Unit>>) = data.setEvent(Unit)

/** Calls [observer] with each event's content once. */
fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner) { event -> event?.getContentIfNotHandled()?.let(observer) }
}

/** Posts a new event holding [value] (from any thread). */
fun <T> postEvent(data: MutableLiveData<Event<T>>, value: T) = data.postValue(Event(value))
