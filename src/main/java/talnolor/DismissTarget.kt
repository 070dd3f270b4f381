package talnolor

/** A modifier node that can be dismissed (DismissCallback). */
interface DismissTarget {
    fun dismiss()
}

/** The owner that a dismiss callback is made for. */
interface DismissHost
