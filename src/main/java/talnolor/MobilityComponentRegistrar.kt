/*
 * For a Context, looks up the c class through ComponentAccess and returns what g() gives.
 */
package talnolor

import android.content.Context
import de.rendavia.mobility.library.c

class MobilityComponentRegistrar : (Context) -> Any? {

    override fun invoke(context: Context): Any? {
        return ComponentAccess.get(context, c::class.java).g()
    }
}
