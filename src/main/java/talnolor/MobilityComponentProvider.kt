package talnolor

import android.content.Context

/**
 * Provides the component of the mobility library for a context.
 */
class MobilityComponentProvider : (Context) -> Any? {
    override fun invoke(context: Context): Any? {
        // Looked up again on every call for the given context; nothing is cached here.
        return ViewModelFactoryProvider2.entryPoint(
            context,
            de.rendavia.mobility.library.c::class.java
        ).d()
    }
}
