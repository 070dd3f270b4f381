package talnolor

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import de.talnolor.android.R
import de.talnolor.utils.StyledText
import de.talnolor.utils.Text
import de.talnolor.utils.TextStyle
import de.talnolor.utils.UiText
import de.talnolor.utils.firstMessageWithIcon

/** Where a journey stands at a stop: gone past it, at it, on its way to it, or not yet near it. */
enum class StopProgressState { PASSED, CURRENT, APPROACHING, FUTURE }

/** The progress of a journey at one of its stops. */
class StopProgress(val state: StopProgressState)

/** What the realtime data tell of a time: nothing, on time, late, or cancelled. */
enum class RealtimeStatus { UNKNOWN, ON_TIME, DELAYED, CANCELLED }

/** The text style a time is set in. */
enum class TextToken { BODY3_DEFAULT }

/**
 * A time as a row shows it: the [time], next to it the [realtime] text (realtime time or delay) in
 * [realtimeColor] (ARGB), or the realtime icon when [realtimeIcon]; a cancelled time is [struck].
 */
class TimeLabel(
    val time: String,
    val realtime: String?,
    val realtimeIcon: Boolean,
    val realtimeColor: Int?,
    val struck: Boolean,
    val style: TextToken,
)

/** An arrival or departure at a stop: the [planned] time, the [realtimeTime] when known, whether it is [cancelled]. */
class StopTime(val planned: TimeValue, val realtimeTime: TimeValue?, val cancelled: Boolean, val departure: Boolean) {

    val realtime: RealtimeStatus
        get() = when {
            cancelled -> RealtimeStatus.CANCELLED
            realtimeTime == null -> RealtimeStatus.UNKNOWN
            delayMinutes == 0 -> RealtimeStatus.ON_TIME
            else -> RealtimeStatus.DELAYED
        }

    /** Realtime less planned time in minutes (over midnight too); null without realtime. */
    val delayMinutes: Int?
        get() = realtimeTime?.let { (it.time.toSecondOfDay() - planned.time.toSecondOfDay()) / 60 }?.let { if (it < -12 * 60) it + 24 * 60 else if (it > 12 * 60) it - 24 * 60 else it }

    /** What is read out: planned time, then the expected time or the cancellation. */
    val text: Text
        get() = when {
            cancelled -> Text.FromResource(if (departure) R.string.haf_journey_details_departure_cancelled else R.string.haf_journey_details_arrival_cancelled, planned.toString())
            realtimeTime != null -> Text.FromResource(if (departure) R.string.haf_journey_details_departure_rt else R.string.haf_journey_details_arrival_rt, planned.toString(), realtimeTime.toString())
            else -> Text.FromResource(if (departure) R.string.haf_journey_details_departure else R.string.haf_journey_details_arrival, planned.toString())
        }

    /**
     * The label in [format]: Absolute shows the planned time and the realtime time beside it,
     * Delta the planned time and the delay ("+5"), Icon the realtime time (else the planned one)
     * with the realtime icon when [variant] is ICON. Late times take the delay colour, others the
     * on-time colour.
     */
    fun toLabel(context: Context, format: TimeDisplayMode, token: TextToken, variant: RealTimeVariant): TimeLabel {
        val delay = delayMinutes
        val color = delay?.let { context.getColor(if (it > 0) R.color.haf_rt_delay else R.color.haf_rt_ontime) }
        return when (format) {
            TimeDisplayMode.Absolute -> TimeLabel(planned.toString(), realtimeTime?.toString(), false, color, cancelled, token)
            TimeDisplayMode.Delta -> TimeLabel(planned.toString(), delay?.let { if (it < 0) "$it" else "+$it" }, false, color, cancelled, token)
            TimeDisplayMode.Icon -> TimeLabel((realtimeTime ?: planned).toString(), null, variant == RealTimeVariant.ICON, color, cancelled, token)
        }
    }
}

/**
 * A stop of a journey as the stop list shows it: its name, whether it lies in the travelled
 * section, the journey's progress there, its times, a [primaryInfo] (the cancellation) and a
 * [secondaryInfo] (the delay), the [message] whose icon it shows, and its message boxes.
 */
class StopSlice(
    val name: String,
    val inSection: Boolean,
    val progress: StopProgress,
    val arrival: StopTime?,
    val departure: StopTime?,
    val primaryInfo: UiText?,
    val secondaryInfo: UiText?,
    val message: MessageWithVariant?,
    val messages: List<MessagePresenter>,
)

/** [text] with its styles (colour, strike-through, realtime red) over all of it. */
@Composable
fun annotatedText(text: StyledText): AnnotatedString = text.toAnnotationString()

/** Builds the stop slices of a journey. */
object StopSlices {

    private fun time(hhmmss: String?) = hhmmss?.let { TimeValue(it.substring(0, 2).toInt(), it.substring(2, 4).toInt()) }

    /** The journey's message [message] as a short message box that opens it in full. */
    fun message(message: HciMessage, level: MessageLevel) =
        MessageWithVariant(TableMessage(message.code, message.txt, message.txtS, level = level), MessageType.SHORT)

    /**
     * The progress at each stop at [now] (minutes of the day), from the realtime times where known:
     * a stop whose departure (at the last stop: arrival) has come is PASSED, one whose arrival has
     * come CURRENT, the first stop after a passed one APPROACHING, the others FUTURE.
     */
    fun progress(stops: List<HciJourneyStop>, now: Int): List<StopProgressState> {
        fun minutes(hhmmss: String?) = hhmmss?.let { it.substring(0, 2).toInt() * 60 + it.substring(2, 4).toInt() }
        val states = stops.mapIndexed { i, stop ->
            val arrival = minutes(stop.aTimeR ?: stop.aTimeS)
            val departure = minutes(stop.dTimeR ?: stop.dTimeS)
            val left = if (i == stops.lastIndex) arrival else departure
            when {
                left != null && now >= left -> StopProgressState.PASSED
                arrival != null && now >= arrival -> StopProgressState.CURRENT
                else -> StopProgressState.FUTURE
            }
        }
        return states.mapIndexed { i, state ->
            if (state == StopProgressState.FUTURE && i > 0 && states[i - 1] == StopProgressState.PASSED) StopProgressState.APPROACHING else state
        }
    }

    /**
     * The slices of [journey]'s stops at [now] (minutes of the day); the stops of [section] are the
     * travelled section. A cancelled stop gets the cancellation as primary info, a late
     * one its delay as secondary info, both in the delay colour.
     */
    fun build(context: Context, journey: HciJourney, now: Int, section: IntRange): List<StopSlice> {
        val progress = progress(journey.stopL, now)
        val delayColor = context.getColor(R.color.haf_rt_delay)
        return journey.stopL.mapIndexed { i, stop ->
            val arrival = time(stop.aTimeS)?.let { StopTime(it, time(stop.aTimeR), stop.cncl, false) }
            val departure = time(stop.dTimeS)?.let { StopTime(it, time(stop.dTimeR), stop.cncl, true) }
            val delay = (departure ?: arrival)?.takeIf { !stop.cncl }?.delayMinutes?.takeIf { it > 0 }
            val cancelled = if (!stop.cncl) null else UiTextPart.Resource(R.string.haf_journey_details_stop_cancelled).let {
                UiText(StyledText(it, listOf(TextStyle.Color(delayColor), TextStyle.StrikeThrough)), it)
            }
            val late = delay?.let { UiTextPart.Resource(R.string.haf_journey_details_delay, it) }?.let {
                UiText(StyledText(it, listOf(TextStyle.Color(delayColor))), it)
            }
            val messages = stop.msgL.map { message(it, MessageLevel.WARNING) }
            StopSlice(stop.name, i in section, StopProgress(progress[i]), arrival, departure, cancelled, late, messages.firstMessageWithIcon(), messages)
        }
    }
}
