package talnolor

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.utils.putRequestParams

/** Opens the device's location settings (for the position a one-field search starts from). */
class VoidResultContract : ActivityResultContract<Void, Unit>() {
    override fun createIntent(context: Context, input: Void) = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)

    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}

/** Back from the location settings: the next search of [handler] reads the position anew. */
class SearchResultCallback(private val handler: SearchResultHandler) : ActivityResultCallback<Unit> {
    override fun onActivityResult(result: Unit) = Unit
}

/** Opens the connection search (stack "connectionsearch") with a request, searched at once if enabled. */
class JourneyRequestBuilder {
    private var request: TalnolorRequestParams? = null
    private var enabled = false

    fun setRequest(request: TalnolorRequestParams) = apply { this.request = request }

    fun setEnabled(enabled: Boolean) = apply { this.enabled = enabled }

    fun start(navigation: ScreenNavigation) {
        val request = request ?: return
        ConnectionRequestHolder.params.post(request)
        val title = navigation.currentScreen?.context?.getString(ConnectionSearch.title)
        val screen = HomeSearchScreen().apply { arguments = bundleOf("title" to title).putRequestParams(ARG_REQUEST, request.takeIf { enabled }) }
        navigation.showScreen(screen, ConnectionSearch, 7)
    }

    companion object {
        /** The request a connection search screen opens with (searched at once). */
        const val ARG_REQUEST = "de.talnolor.arguments.JOURNEY_REQUEST"
    }
}

/** Opens a station's board. */
object LocationNavigation {
    /** The board of [params]' location, its departures or arrivals as [params] asks, with the options if [showOptions], [embedded] in another screen, with the info tab if [withInfo]. */
    fun show(navigation: ScreenNavigation, params: RequestParams, showOptions: Boolean, embedded: Boolean, withInfo: Boolean) {
        val selected = if (params.isDeparture) TabType.DEPARTURE else TabType.ARRIVAL
        val tabs = TabArguments(listOf(TabType.DEPARTURE, TabType.ARRIVAL) + listOfNotNull(TabType.INFO.takeIf { withInfo }), selected)
        navigation.pushScreen(StationTableFactory.create(tabs, params, showOptions, embedded), 7)
    }
}
