package talnolor

import android.content.Context
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mticket.MticketScreenComponents

/**
 * Wraps the content of MobilityActivity in the app's drawer or with a banner; null leaves the
 * content as it is.
 */
fun interface ContentWrapperFactory {
    fun create(context: Context, activity: MobilityActivity): MticketScreenComponents?
}

/** What wraps the library's nav layout in the host's drawer or banner. */
typealias NavLayoutControllerFactory = ContentWrapperFactory
