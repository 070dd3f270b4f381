package talnolor

/**
 * The app's drawer around the library's screens: [fixedTag] is the drawer item that stays marked
 * there; [tag] is the tracking tag of the screen last opened from the app.
 */
class TicketDependency(val fixedTag: String) {
    var tag: String? = null
}
