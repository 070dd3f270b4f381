package talnolor

// What the app hands to LibraryInstanceFactory.create when it starts the ticketing library.

/** The library's backend: [baseUrl] of its REST services (config key MOBILITY_URL, system property mobility.url). */
class LibraryClient(val baseUrl: String)

/** Where the library keeps its data for the app. */
class LibraryStorage : StorageComponent

/** The app's part in the library's login. */
interface LoginUserCallback

/** Whether crash reports may be sent. */
enum class AccessPolicy { AlwaysAllow }
