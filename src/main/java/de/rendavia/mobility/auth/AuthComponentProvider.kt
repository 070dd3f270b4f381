/*
 * Supplies state by casting the supplied component to AuthComponent and calling its createState.
 */
package de.rendavia.mobility.auth

import talnolor.AuthComponentSupplier
import talnolor.Supplier

class AuthComponentProvider(
    private val componentProvider: AuthComponentSupplier,
) : Supplier<Any> {
    override fun get(): Any {
        return (componentProvider.get() as AuthComponent).createState()
    }
}
