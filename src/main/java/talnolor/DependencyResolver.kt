package talnolor

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Finds the component that injects a screen: the one registered by the library's start (such as
 * the LibraryComponent that LibraryInstanceFactory builds), else the application itself when it
 * provides the type.
 */
object DependencyResolver {
    private val components = CopyOnWriteArrayList<Any>()

    /** Registers a component; one registered later of the same type is found first. */
    fun register(component: Any) {
        components.add(0, component)
    }

    /** Throws IllegalStateException when no component of [type] is there. */
    fun <T> resolve(context: Context, type: Class<T>): T {
        val component = components.firstOrNull { type.isInstance(it) } ?: context.applicationContext.takeIf { type.isInstance(it) }
        return type.cast(checkNotNull(component) { "no ${type.name} registered; the library is not initialized" })!!
    }

    fun <T> getComponent(context: Context, type: Class<T>): T = resolve(context, type)

    fun <T> get(context: Context, type: Class<T>): T = resolve(context, type)

    fun <T> requireCreator(context: Context, type: Class<T>): T = resolve(context, type)
}
