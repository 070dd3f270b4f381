package talnolor

// The parts of the library component (LibraryComponent's getters), with the members that the
// library's code calls on them.

interface SessionComponent {
    /** Whether a user is logged in to the library's backend. */
    suspend fun isLoggedIn(): Boolean
}

interface TicketingComponent {
    /** The user's XiXo service, or null when the backend offers none. */
    suspend fun xixoService(): XiXoRedirectTarget.Service?
}

interface ConfigComponent

interface LocationComponent

interface NavigatorComponent

interface SettingsComponent

interface NetworkComponent

interface PreferencesComponent

interface RouterComponent

interface StorageComponent

/** The library's storage, as the app gets it from the library component. */
typealias Storage = StorageComponent

interface TrackerComponent
