package talnolor

import android.content.Intent

/** Where the library's parts look up one another: the library component. */
typealias ServiceLocator = de.rendavia.mobility.library.LibraryComponent

/** Hands out something made elsewhere, on each get. */
interface Supplier<T> : javax.inject.Provider<T>

/** A provider of one given instance. */
class InstanceHolder(@JvmField val instance: Any?) : javax.inject.Provider<Any?> {
    override fun get(): Any? = instance

    companion object {
        @JvmStatic
        fun of(instance: Any?) = InstanceHolder(instance)
    }
}

object IntentUtils {
    /** Extra that marks an intent as built by the library for its own activity. */
    const val MARKED = "de.rendavia.mobility.MARKED"

    @JvmStatic
    fun mark(intent: Intent) {
        intent.putExtra(MARKED, true)
    }
}

/** What the app runs when the library's login has finished. */
interface AuthCallback : () -> Unit
