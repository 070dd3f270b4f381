package talnolor

/** How far the user lets the app use the location, from none to always (ordered). */
enum class PermissionLevel { DENIED, WHEN_IN_USE, ALWAYS }

/** Whether the location permission is precise (FINE) or approximate (COARSE). */
enum class Accuracy { FINE, COARSE }
