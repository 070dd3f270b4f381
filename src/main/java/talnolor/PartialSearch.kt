package talnolor

import de.talnolor.ui.view.ProductLineView

/** The partial search of section [section] of [connection], listed on [outer]'s results. */
class ConnectionSelectionListener(val outer: HomeSearchScreen, val connection: Connection, val section: Int) : ProductLineView.PartialSearchListener

/** Runs the partial searches of the results of [outer]. */
class ConnectionViewModelM(val outer: HomeSearchScreen)

/** Where connection data comes from: its searches. */
typealias DataSource = ConnectionSearch

/** The connection data of the HCI server. */
class OnlineDataSource(application: android.app.Application) : DataSource by HciTripService(HciConfigurationProvider.getConfiguration(application))

/** A search that takes a connection from one of its sections on again, earlier or later. */
interface ConnectionSearch {
    /**
     * The connections that keep the sections of [connection] before [section] and from there
     * leave [offset] minutes [earlier] or later than it, for [request] (its date; null: today).
     */
    suspend fun search(request: ConnectionRequest?, connection: Connection, section: Int, offset: Int, earlier: Boolean): Result<Connection2>

    /** [connection] fetched again (by its context), with its current realtime data. */
    suspend fun reconstruct(connection: Connection): Result<Connection2>
}

/** Turns the app's request params into the requests of its services. */
object ServiceRegistry {
    fun convert(params: TalnolorRequestParams) = ConnectionRequest(params)
}
