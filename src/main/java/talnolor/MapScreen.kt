package talnolor

/** The app's map screen, as the navigation and the map parts name it. */
typealias MapScreen = TalnolorViewFragment

/** The map screen, as the map's data updates name it. */
typealias MapFragment = TalnolorViewFragment
