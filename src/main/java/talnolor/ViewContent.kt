package talnolor

import androidx.fragment.app.Fragment

/** What a screen hands the map screen to show ([TalnolorViewFragment.fillArguments]). */
sealed class ViewContent {
    /** A [connection]; with [zoom] the map moves to it. */
    class ConnectionContent(val connection: Connection, val zoom: Boolean) : ViewContent()
}

/** The key under which a screen's contents go to the map screen: the screen's class and tag. */
object ViewKeys {
    fun keyFor(screen: Fragment): String = screen.javaClass.name + "#" + (screen.tag ?: screen.id)
}
