/*
 * STAND-IN for the turn-by-turn navigation engine that the app's navigation runs on (a third-party
 * engine with its own positioning and map renderer, not rebuilt here). It keeps the legs of the
 * route it was started with and tells the instruction of the current leg; it follows no position
 * and draws nothing. Compiled into the app; talnolor.NavigationManager starts it.
 */
package de.talnolor.navigation.standin

class NavigationEngine(private val legs: List<Leg>) {

    /** A leg of the route: by [line] (null: on foot) from [from] to [to]. */
    class Leg(val line: String?, val from: String, val to: String)

    private var current = 0

    var running = true
        private set

    /** What to do on the current leg. */
    val instruction: String
        get() = legs[current].let { if (it.line == null) "Walk from ${it.from} to ${it.to}" else "Take ${it.line} from ${it.from} to ${it.to}" }

    /** Ends the navigation. */
    fun stop() {
        running = false
    }
}
