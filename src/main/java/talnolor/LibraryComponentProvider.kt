package talnolor

import android.content.Context
import de.rendavia.mobility.library.LibraryComponent

/**
 * Provides the [Storage] of the library component for a [Context].
 */
class LibraryComponentProvider : (Context) -> Storage {

    /**
     * Looks up the LibraryComponent on every call; nothing is cached here.
     */
    override fun invoke(p1: Context) = DependencyResolver.getComponent(p1, LibraryComponent::class.java).storage
}
