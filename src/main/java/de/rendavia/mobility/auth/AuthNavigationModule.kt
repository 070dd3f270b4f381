/*
 * Exposes a static factory that builds an AuthNavGraphContributor from a context; calling get()
 * throws NullPointerException.
 */
package de.rendavia.mobility.auth

import android.content.Context
import talnolor.NavGraphContributor
import talnolor.Supplier

object AuthNavigationModule : Supplier<Any> {
    override fun get(): Any = throw NullPointerException()

    @JvmStatic
    fun provideAuthNavGraphContributor(context: Context): NavGraphContributor {
        return AuthNavGraphContributor(context)
    }
}
