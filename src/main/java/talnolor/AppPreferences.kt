package talnolor

/** The user's app settings (stored map "settings", see [MapStorage]). */
object AppPreferences {
    val settings get() = MapStorage.getMap("settings")
}
