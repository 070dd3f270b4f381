package talnolor

import de.talnolor.utils.Dimension

/** A map whose top padding can be set (to keep its content clear of what lies over it). */
fun interface MapPaddingTarget {
    fun setMapPaddingTop(padding: Dimension)
}

/** An animation of [target]'s top padding; AnimatorPaddingListener hands it each step's pixels. */
class MapPaddingAnimation(@JvmField val target: MapPaddingTarget)
