package talnolor

import android.content.Context

/**
 * Looks up entry points of the app's dependency graph. The application object provides them.
 */
object ViewModelFactoryProvider {

    /**
     * Returns the application as [entryPoint]; throws IllegalStateException when the application
     * does not provide it.
     */
    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T {
        val application = context.applicationContext
        check(entryPoint.isInstance(application)) { "${application.javaClass.name} does not provide ${entryPoint.name}" }
        return entryPoint.cast(application)!!
    }

    /** The component of [type] that injects a screen (DependencyResolver). */
    @JvmStatic
    fun <T> getComponent(context: Context, type: Class<T>): T = DependencyResolver.resolve(context, type)

    @JvmStatic
    fun <T> getFactory(context: Context, type: Class<T>): T = DependencyResolver.resolve(context, type)
}
