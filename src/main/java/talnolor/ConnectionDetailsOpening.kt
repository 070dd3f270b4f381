package talnolor

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The screen a dashboard shows under connection details: the connection search. */
typealias ContentFragment = HomeSearchScreen

/** Request params as a JSON payload: their encoded text. */
@Serializable
class RequestParamsPayload(val encoded: String) {
    fun toRequestParams(): RequestParams? = RequestParams.deserialize(encoded)
}

fun toRequestParamsPayload(params: RequestParams) = RequestParamsPayload(params.toEncodedString(0))

/** Puts [connection] under [key] as the details screens read it (its JSON). */
@Suppress("UNUSED_PARAMETER")
fun Bundle.putParcelableCompat(context: Context?, key: String, connection: Connection) =
    putString(key, Json.encodeToString(Connection.serializer(), connection))

/** The details of a connection on the dashboard: arguments "connection" and "requestParams" (a [RequestParamsPayload]). */
class DashboardConnectionDetailsFragment : ConnectionDetailsScreen() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        requireArguments().putString(ARG_CONNECTION, requireArguments().getString("connection"))
        super.onCreate(savedInstanceState)
    }
}

/** The connection search screen. */
class ConnectionSearchScreen private constructor() {
    class Builder {
        /** A connection search under the stack's title. */
        fun build(navigation: ScreenNavigation): HomeSearchScreen =
            HomeSearchScreen().apply { arguments = bundleOf("title" to navigation.currentScreen?.context?.getString(ConnectionSearch.title)) }
    }
}

/** The stack a connection search is shown in. */
@Suppress("UnusedReceiverParameter")
fun HomeSearchScreen.navigationAction(): ConnectionSearch = ConnectionSearch
