/*
 * A callback that sets the interval begin of an IntervalPushAbo to the picked time, passing the
 * PUSH_MAX_INTERVALL_MINUTES config value (120 when unset) and 5. Any other abo is ignored.
 */
package talnolor

import de.talnolor.app.AppSettings
import de.talnolor.data.IntervalPushAbo

class IntervalBeginSetter : (TimePickerState, TimeValue) -> Unit {
    override fun invoke(state: TimePickerState, time: TimeValue) {
        (state.abo as? IntervalPushAbo)?.setIntervalBegin(
            time,
            AppSettings.instance.config.getInt("PUSH_MAX_INTERVALL_MINUTES", 120),
            5
        )
    }
}
