package talnolor

import androidx.fragment.app.Fragment

/** A screen whose tapped messages open the message screen on its screen stack. */
interface MessageHost {
    /** The fragment whose screen stack gets the message screen. */
    val messageFragment: Fragment
}
