package talnolor

import android.content.Context

/**
 * Finds the component of a type for a screen or its host, as [DependencyResolver] does; `of(context)`
 * gives the registry that a screen's context reaches.
 */
object ComponentRegistry {
    @JvmStatic
    fun of(context: Context): ComponentRegistry = this

    @JvmStatic
    fun <T> get(context: Context, type: Class<T>): T = DependencyResolver.resolve(context, type)
}
