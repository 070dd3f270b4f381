package talnolor

/** The app's settings, as the navigation views name them. */
typealias AppSettings = de.talnolor.app.AppSettings
