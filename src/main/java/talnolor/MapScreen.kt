package talnolor

/** The app's map screen, as the navigation and the map parts name it. */
typealias MapScreen = TalnolorViewFragment
