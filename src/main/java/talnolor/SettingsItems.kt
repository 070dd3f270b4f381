package talnolor

/** Items of the settings list. */
object SettingsItems {
    /** A settings entry shown with the row layout of [viewType]. */
    abstract class Item(val viewType: Int)
}

/** Told the key of the value the user picked. */
fun interface ValueSelectedListener {
    fun onValueSelected(key: String)
}
