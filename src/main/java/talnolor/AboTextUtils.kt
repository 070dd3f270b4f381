package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.IntervalPushAbo

/** The texts of push abos. */
object AboTextUtils {
    /** "Connections from HH:MM to HH:MM" of an interval abo. */
    @JvmStatic
    fun getIntervalDescription(context: Context, abo: IntervalPushAbo): String =
        context.getString(R.string.haf_push_interval, abo.intervalBegin.toString(), abo.intervalEnd.toString())
}
