package talnolor

/** The app's configuration, as the screens name it. */
typealias AppConfig = de.talnolor.app.MainConfig
