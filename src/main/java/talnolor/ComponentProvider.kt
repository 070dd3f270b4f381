package talnolor

import android.content.Context

/**
 * Finds the component of [type] that injects a screen: the one the library's start registered
 * (DependencyResolver), else the application when it provides the type.
 */
object ComponentProvider {
    @JvmStatic
    fun <T> get(context: Context, type: Class<T>): T = DependencyResolver.resolve(context, type)
}

/** The same lookup under the name some screens use. */
typealias ComponentLocator = ComponentProvider

/** The same lookup under the name the mobility component's registrar uses. */
typealias ComponentAccess = ComponentProvider
