package de.talnolor.utils.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** The value [map] makes of the latest values of [first] and [second], again whenever either changes. */
fun <A, B, R> multiMapLiveData(first: LiveData<A>, second: LiveData<B>, map: (A?, B?) -> R): LiveData<R> =
    MediatorLiveData<R>().apply {
        addSource(first) { value = map(it, second.value) }
        addSource(second) { value = map(first.value, it) }
    }

/** Observes the non-null values only. */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner) { if (it != null) observer(it) }
}
