package talnolor

import android.content.Context

/**
 * Looks up entry points of the app's dependency graph. The application object provides them.
 */
object ViewModelFactoryProvider {

    /**
     * Returns the registered component (else the application) that provides [entryPoint]; throws
     * IllegalStateException when none does.
     */
    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T = DependencyResolver.resolve(context, entryPoint)

    /** The component of [type] that injects a screen (DependencyResolver). */
    @JvmStatic
    fun <T> getComponent(context: Context, type: Class<T>): T = DependencyResolver.resolve(context, type)

    /** The same as [getEntryPoint]. */
    @JvmStatic
    fun <T> entryPoint(context: Context, entryPoint: Class<T>): T = getEntryPoint(context, entryPoint)

    @JvmStatic
    fun <T> getFactory(context: Context, type: Class<T>): T = DependencyResolver.resolve(context, type)
}

/** The same lookup under the name the mobility component's provider uses. */
typealias ViewModelFactoryProvider2 = ViewModelFactoryProvider
