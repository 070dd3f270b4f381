package talnolor

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.data.ProductFilter
import de.talnolor.data.history.getSmartLocationCandidate
import de.talnolor.utils.Text
import de.talnolor.utils.getRequestParams
import kotlinx.coroutines.flow.Flow

/* The lazy values, result listeners and observers of ConnectionOptionsScreen. */

/** The fragment result key of the via location inputs. */
class ProfileResultKeyFactory(private val screen: ConnectionOptionsScreen) : () -> String {
    override fun invoke() = screen.javaClass.name + ".VIA_INPUT"
}

/** The fragment result key of the profile list. */
class RequestCodeKeyFactory(private val id: Int, private val screen: ConnectionOptionsScreen) : () -> String {
    override fun invoke() = screen.javaClass.name + ".PROFILE_LIST"
}

/** The fragment result key of the profile selection (RQ_PARAMS). */
class FragmentResultKeyFactory(private val id: Int, private val screen: ConnectionOptionsScreen) : () -> String {
    override fun invoke() = screen.javaClass.name + ".PROFILE_SELECTION"
}

/** The options being edited: the argument INITIAL_RP, else the app's connection request. */
class ProfileRepositoryFactory(private val screen: ConnectionOptionsScreen) : () -> OptionsViewModel<RequestParams> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): OptionsViewModel<RequestParams> {
        val initial = screen.arguments?.getRequestParams(BaseOptionsScreen.INITIAL_RP) ?: ConnectionRequestHolder.params.current
        return ViewModelProvider(screen, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = OptionsViewModel(initial) as T
        })[OptionsViewModel::class.java] as OptionsViewModel<RequestParams>
    }
}

class ProfileViewModelFactory(private val screen: ConnectionOptionsScreen, private val id: Int) : () -> OptionsViewModel<RequestParams>? {
    override fun invoke() = screen.getProfileRepository()
}

/** The active profile, whose options are shown. */
class ProfileStateFactory(private val screen: ConnectionOptionsScreen, private val id: Int) : () -> OptionsState? {
    override fun invoke() = Profiles.repository().getActiveProfile()?.let(::OptionsState)
}

/** The profile that the opener presets (argument de.talnolor.arguments.PRESET_PROFILE, its name). */
class PresetProfileStateFactory(private val screen: ConnectionOptionsScreen) : () -> OptionsState? {
    override fun invoke() = screen.arguments?.getString("de.talnolor.arguments.PRESET_PROFILE")?.let { name ->
        Profiles.repository().getProfiles().value.orEmpty().firstOrNull { it.name == name }?.let(::OptionsState)
    }
}

/** A location picked in a via input: request code 300 + i sets via i, 400 + i anti via i. */
class ProfileResultListener(private val screen: ConnectionOptionsScreen, private val context: Context) : (String, Bundle) -> Unit {
    override fun invoke(key: String, result: Bundle) {
        val code = result.getInt(LocationInputArguments.REQUEST_CODE)
        val location = result.getSmartLocationCandidate(LocationInputArguments.LOCATION)?.location ?: return
        screen.getProfileRepository().update { params ->
            params as TalnolorRequestParams
            if (code >= 400) params.withAntiViaLocationAt(code - 400, location) else params.withViaLocationAt(code - 300, location)
        }
    }
}

/** A profile picked in the profile list (result "profileName") becomes active, with its options. */
class RequestCodeResultListener(private val id: Int, private val screen: ConnectionOptionsScreen) : (String, Bundle) -> Unit {
    override fun invoke(key: String, result: Bundle) {
        val profile = Profiles.repository().getProfiles().value.orEmpty().firstOrNull { it.name == result.getString("profileName") } ?: return
        Profiles.repository().setActiveProfile(profile)
        profile.requestParams?.let { screen.getProfileRepository().setRequestParams(it) }
    }
}

/** Shows the active profile's name on the profile button. */
class ActiveProfileObserver(private val id: Int, private val screen: ConnectionOptionsScreen) : Observer<List<ConnectionProfile>> {
    override fun onChanged(value: List<ConnectionProfile>) {
        val active = Profiles.repository().getActiveProfile()
        screen.profileButton?.text = when {
            active == null -> screen.getString(R.string.haf_profile_none)
            active.name.isNullOrEmpty() -> screen.getString(R.string.haf_option_active_profile_noname)
            else -> active.name
        }
    }
}

class ProfileErrorObserver(private val id: Int, private val screen: ConnectionOptionsScreen) : (Text) -> Unit {
    override fun invoke(error: Text) {
        Toast.makeText(screen.requireContext(), error.get(screen.requireContext()), Toast.LENGTH_LONG).show()
    }
}

class RefreshingObserver(private val id: Int, private val layout: SwipeRefreshLayout) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        layout.isRefreshing = value
    }
}

/** The product filters of the app (ConfigStore). */
object ProductFilterRepository {
    val productFilters: Flow<List<ProductFilter>> get() = ConfigStore.productFilterStore.filters

    /** The product classes that the user hid on location departure boards, kept in this run. */
    val hiddenProducts = kotlinx.coroutines.flow.MutableStateFlow<List<Int>>(emptyList())
}

/** The text of the chosen options of [filters] that a saved profile shows. */
class ProductFilterSummary(context: Context, filters: List<ProductFilter>) {
    val text: String = filters.flatMap { it.options }.filter { it.isDefault }.joinToString { it.name }
}

/** What the profile save screen stores: [profile] with [requestParams]. */
class ProfileSaveRequest(val profile: ConnectionProfile, val summary: ProductFilterSummary, val requestParams: RequestParams)
