package talnolor

import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.Abo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.push.PushRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** The state an interval's time picker changes: the abo being edited. */
typealias TimePickerState = AboState<Abo>

/**
 * The editor of a push abo (argument [AboOverviewFragment.ABO_ID]); an interval abo's start is
 * picked with [IntervalPicker], and the changed abo is subscribed again.
 */
class PushAboScreen : TalnolorFragment() {

    private lateinit var state: TimePickerState

    fun getAboState(): TimePickerState = state

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_more_push)
        state = AboState(PushRequest.getInstance().repository.get(requireArguments().getString(AboOverviewFragment.ABO_ID)!!)!!)
        val layout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(TextView(requireContext()).apply { text = state.abo.title })
        val interval = TextView(requireContext())
        layout.addView(interval)
        show(interval)
        interval.setOnClickListener(IntervalAboClickListener(this, layout))
        return layout
    }

    /** Shows the interval of the abo in [view] and subscribes the changed abo at the server. */
    fun saved(view: View) {
        view.findViewWithTag<TextView>(INTERVAL)?.let(::show)
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching { PushRequest.getInstance().service.subscribe(state.abo) }
                .onFailure {
                    if (it is CancellationException) throw it
                    Toast.makeText(view.context, it.localizedMessage ?: it.toString(), Toast.LENGTH_LONG).show()
                }
        }
    }

    private fun show(interval: TextView) {
        val abo = state.abo as? IntervalPushAbo ?: return
        interval.tag = INTERVAL
        interval.text = AboTextUtils.getIntervalDescription(requireContext(), abo)
    }

    private companion object {
        const val INTERVAL = "interval"
    }
}

/** Sets the picked start on the screen's abo through [setter] and has [screen] save it and show it in [view]. */
class IntervalBeginCallback(private val setter: (TimePickerState, TimeValue) -> Unit, private val screen: PushAboScreen, private val view: View) : (TimeValue) -> Unit {
    override fun invoke(time: TimeValue) {
        setter(screen.getAboState(), time)
        screen.saved(view)
    }
}

/** The time picker of an interval's start, set to [begin] (now when null). */
class IntervalPicker(private val context: Context, private val begin: TimeValue?, private val callback: (TimeValue) -> Unit) {
    fun show() {
        val time = begin?.time ?: java.time.LocalTime.now().let { kotlinx.datetime.LocalTime(it.hour, it.minute) }
        TimePickerDialog(context, { _, hour, minute -> callback(TimeValue(hour, minute)) }, time.hour, time.minute, true).show()
    }
}
