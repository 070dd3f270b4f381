package talnolor

import android.content.Context
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import java.util.concurrent.CopyOnWriteArrayList

/** What happens to a running navigation; the banner tells them apart by position. */
enum class NavigationEvent {
    STARTED, PART_CHANGED, INSTRUCTION_CHANGED, STOPPED, OFF_ROUTE, REROUTING, REROUTED, POSITION_LOST,
    POSITION_FOUND, DELAYED, CONNECTION_UPDATED, CONNECTION_CANCELLED, TRANSFER_AT_RISK, ARRIVING, ARRIVED,
    BOARDED, ALIGHTED, PAUSED, RESUMED
}

/** Told of a navigation's events and of each new instruction. */
interface NavigationStateListener {
    /** Returns whether the event was handled. */
    fun onEvent(type: NavigationEvent): Boolean

    fun onInstructionUpdate(currentPart: Int, totalParts: Int)
}

/**
 * The navigation of [connection] as the app's views follow it: its parts are the connection's
 * sections; [stop] ends it on the navigation engine, [running] asks the engine whether it runs.
 */
class NavigationState(val connection: Connection, private val running: () -> Boolean, private val stop: () -> Unit) {
    private val listeners = CopyOnWriteArrayList<NavigationStateListener>()

    val isActive: Boolean get() = running()

    /** The section the traveller is on. */
    var currentPart = 0
        private set

    val totalParts: Int get() = connection.secL.size

    fun addListener(listener: NavigationStateListener) {
        listeners.add(listener)
    }

    /** Moves on to section [part]; the listeners get its instruction. */
    fun setCurrentPart(part: Int) {
        currentPart = part.coerceIn(0, (totalParts - 1).coerceAtLeast(0))
        listeners.forEach { it.onEvent(NavigationEvent.PART_CHANGED); it.onInstructionUpdate(currentPart, totalParts) }
    }

    /** Ends the navigation; [byUser] when the user stopped it. */
    fun stopNavigation(byUser: Boolean) {
        stop()
        listeners.forEach { it.onEvent(NavigationEvent.STOPPED) }
    }
}

object NavigationUtils {
    /** Asked before a navigation is stopped. */
    interface StopConfirmListener {
        fun onConfirm()
    }

    /** Asks whether to end the navigation; [finishScreen] when the screen closes with it. Yes runs [listener]. */
    fun showStopNavigationDialog(context: Context, finishScreen: Boolean, listener: StopConfirmListener) {
        AlertDialog.Builder(context)
            .setMessage(R.string.haf_navigation_stop_question)
            .setPositiveButton(R.string.haf_navigation_stop) { _, _ -> listener.onConfirm() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** What to do on section [currentPart] of [connection]: by which line (or on foot) from where to where. */
    fun getInstructionText(context: Context, connection: Connection, currentPart: Int, totalParts: Int): String {
        val section = connection.secL.getOrNull(currentPart) ?: return context.getString(R.string.haf_navigation_arrived)
        return context.getString(R.string.haf_navigation_instruction, currentPart + 1, totalParts, section.jny, section.dep, section.arr)
    }
}
