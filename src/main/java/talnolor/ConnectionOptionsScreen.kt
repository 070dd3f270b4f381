/*
 * Screen for editing connection request options on top of the generic options screen.
 * createAdapter builds the options view and attaches handlers that open child screens: location
 * input for vias and anti vias, profile selection, the profile list and profile saving. Each child
 * screen receives one of the lazily built result keys, and onAttach registers a fragment result
 * listener under the same key, so results come back through it. Profile features appear only when
 * no preset profile state exists and the CONN_OPTIONS_PROFILES flag is on. Stopping clears the
 * active profile under that same condition, and pausing resets the shared request params.
 */
package talnolor

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.ProductFilter
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.putRequestParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Generic Connection options screen
 */
class ConnectionOptionsScreen : BaseOptionsScreen<RequestParams>() {
    /**
     * Builds the options view from the shared repository and profile state and attaches all
     * handlers; the two ViaInputHandler instances differ only in the anti-via flag.
     */
    override fun createAdapter(context: Context): OptionsView {
        val adapter =
            ConnectionOptionsView(
                context,
                getProfileRepository(),
                viewLifecycleOwner,
                getProfileState()
            ).apply {
            changeListener = OptionsChangeListener(this@ConnectionOptionsScreen)

            // Via input handlers
            viaInputHandler = ViaInputHandler(false)
            callbacks = ConnectionOptionsCallbacks()
            antiViaInputHandler = ViaInputHandler(true)
            profileSelectListener = ProfileSelectClickListener()
        }

        return adapter
    }

    /**
     * Handler to open the location input for a via or an anti via.
     *
     * @param isAntiVia true if anti vias are handled, else false
     */
    inner class ViaInputHandler(val isAntiVia: Boolean) {
        /**
         * Opens the location input for the via at [index].
         *
         * @param index  the index of the via
         */
        fun openViaInput(index: Int) {
            // Only plain vias are tracked, and the parameter is one-based, so index 0 is sent as
            // via1.
            if (!isAntiVia) {
                // tracking
                Webbug.trackEvent("tripplanner-via-pressed", Webbug.Parameter("type", "via" + (index + 1)))
            }

            // vias and anti vias use separate request code ranges
            val requestCode = (if (isAntiVia) 400 else 300) + index
            val hintInput = requireContext().getString(R.string.haf_hint_via_input)

            val inputConfig = LocationInputConfig()
            inputConfig.showPrices = false
            inputConfig.destination = hintInput

            // Passes true when the configured vias type equals STATION, which is also the fallback
            // value given to the lookup.
            inputConfig.disableRefresh(
                "STATION" == AppConfig.instance.properties.getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION")
            )

            val requestParams = getProfileRepository().requestParams

            // Prefills the input with the current location name; getOrNull yields null for an
            // index past the end, so such a slot opens empty.
            if (isAntiVia && requestParams.antiVias.getOrNull(index) != null) {
                val location = requestParams.antiVias.getOrNull(index)
                inputConfig.origin = location?.name
            } else if (!isAntiVia && requestParams.getVia(index) != null) {
                val location = requestParams.getVia(index)
                inputConfig.origin = location?.name
            }

            val inputScreen = LocationInputScreen()
            // The picked location comes back under profileResultKey, which onAttach listens on
            // together with the request code.
            LocationInputArguments.configure(inputScreen, inputConfig, profileResultKey.value, requestCode)
            inputScreen.title = hintInput

            ScreenNavigation.from(this@ConnectionOptionsScreen).push(inputScreen, 7)
        }
    }

    /**
     * Click listener opening the [ProfilesSelectionScreen] with the current request params.
     */
    inner class ProfileSelectClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // This is null when no view model exists, and that null is passed on as the initial
            // params.
            val requestParams = getProfileViewModel()?.requestParams
            val screen = ProfilesSelectionScreen()
            // fragmentResultKey routes the selection back to the FragmentResultHandler registered
            // in onAttach.
            screen.arguments = bundleOf("de.talnolor.arguments.RESULT_KEY" to fragmentResultKey.value)
                .putRequestParams("de.talnolor.arguments.INITIAL_RP", requestParams)
            ScreenNavigation.from(this@ConnectionOptionsScreen).push(screen, 7)
        }
    }

    inner class ConnectionOptionsCallbacks

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each listener uses one of the keys handed to child screens: profileResultKey goes to the
        // location input, requestCodeKey to the profile list and fragmentResultKey to profile
        // selection.
        setFragmentResultListener(profileResultKey.value, ProfileResultListener(this, context))
        setFragmentResultListener(requestCodeKey.value, RequestCodeResultListener(0, this))
        setFragmentResultListener(fragmentResultKey.value, FragmentResultHandler(this))

        // Loads product filters once. Until this coroutine receives the first emission,
        // productFilters stays the empty list, and a profile save started in that window uses the
        // empty list.
        lifecycleScope.launch {
            val filters: Flow<List<ProductFilter>> = if (MainConfig.instance.isProductFilterEnabled()) {
                ProductFilterRepository.productFilters
            } else {
                flowOf(emptyList())
            }
            productFilters = filters.first()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup

        // The profile footer is built only when the layout has this stub and profiles are enabled;
        // observers are bound to the view lifecycle, so they end with the view.
        root.findViewById<ViewStub>(R.id.stub_profiles)?.let { stub ->
            if (isProfilesEnabled()) {
                val profileFooter = stub.inflate() as ViewGroup

                profileButton = profileFooter.findViewById(R.id.button_profile_select)
                // The profile list and error observers and the select handler are attached only if
                // the footer contains the select button.
                profileButton?.also { button ->
                    Profiles.repository().getProfiles().observe(viewLifecycleOwner, ActiveProfileObserver(0, this))
                    Profiles.repository().getError().observeEvent(viewLifecycleOwner) { event ->
                        ProfileErrorObserver(0, this).invoke(event)
                    }
                    button.setOnClickListener(ProfileRequestClickListener())
                }

                profileFooter.findViewById<ComplexButton>(R.id.button_profile_save)?.setOnClickListener(ProfileSaveClickListener())
            }
        }

        return root
    }

    /**
     * Click listener for storing a new or updated profile
     */
    inner class ProfileSaveClickListener : View.OnClickListener {
        /**
         * Context of the enclosing screen.
         */
        val screenContext: Context?
            get() = this@ConnectionOptionsScreen.context

        /**
         * Bundles the profile, a summary of the loaded product filters and the current request
         * params, then opens the save screen with them.
         */
        fun saveProfile(profile: ConnectionProfile) {
            val saveRequest = ProfileSaveRequest(
                profile,
                ProductFilterSummary(requireContext().applicationContext, productFilters),
                getProfileRepository().requestParams
            )
            val saveScreen = ProfileSaveScreen()
            saveScreen.saveRequest = saveRequest
            ScreenNavigation.from(this@ConnectionOptionsScreen).push(saveScreen, 7)
        }

        /**
         * Without an active profile the params go straight to the save screen. With one, a dialog
         * offers overwriting it (positive) or saving a new profile (negative). If hasActiveProfile
         * is true but getActiveProfile returns null, nothing happens.
         */
        override fun onClick(v: View) {
            val requestParams = getProfileRepository().requestParams
            val profile = ConnectionProfile(requestParams)

            if (Profiles.repository().hasActiveProfile()) {
                val repository = Profiles.repository()
                repository.getActiveProfile()?.let { active ->
                    val profileName: String =
                        (if (TextUtils.isEmpty(active.name)) requireContext().getString(R.string.haf_option_active_profile_noname) else active.name)!!
                    val message = requireContext().getString(R.string.haf_profiles_replace_message, profileName)

                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(R.string.haf_profiles_replace_title)
                    builder.setMessage(message)
                    builder.setPositiveButton(
                        R.string.haf_profiles_replace_positive,
                        ReplaceProfileDialogListener(this, false, profile, active, repository)
                    )
                    builder.setNegativeButton(
                        R.string.haf_profiles_replace_negative,
                        ReplaceProfileDialogListener(this, true, profile, active, repository)
                    )
                    builder.show()
                }
            } else {
                saveProfile(profile)
            }
        }
    }

    /**
     * Click listener for the profile select button, opening the profile list.
     */
    inner class ProfileRequestClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val navigator = ScreenNavigation.from(this@ConnectionOptionsScreen)
            val profileListScreen = ProfileListScreen()
            val bundle = Bundle()
            // The list screen reports back under requestCodeKey, which is handled by the
            // RequestCodeResultListener registered in onAttach.
            bundle.putString("de.talnolor.fragmentarguments.profiles.REQ_CODE", requestCodeKey.value)
            profileListScreen.arguments = bundle
            navigator.push(profileListScreen, 7)
        }
    }

    /**
     * Listener for dialogs during save profile
     */
    class ReplaceProfileDialogListener(
        saveListener: ProfileSaveClickListener,
        val saveOnly: Boolean,
        val profile: ConnectionProfile,
        val activeProfile: ConnectionProfile,
        val profileRepository: ProfileRepository
    ) : DialogInterface.OnClickListener {
        /**
         * Only a weak reference to the save listener is held, so an open dialog does not keep it
         * reachable; once it is collected, clicks do nothing.
         */
        val saveListenerRef = WeakReference(saveListener)
        override fun onClick(dialog: DialogInterface, which: Int) {
            val saveListener = saveListenerRef.get() ?: return

            // When saveOnly is true, the params are saved as a new profile through the save
            // screen. Otherwise they overwrite the active profile in place.
            if (saveOnly) {
                saveListener.saveProfile(profile)
            } else {
                // Copies the new params into a fresh RequestParams by encoding them, turning that
                // string into an options map and building from it. The active profile object is
                // kept, saved, made active again and confirmed with a toast.
                val params = requireNotNull(profile.requestParams) { "RequestParams d\u00fcrfen nicht null sein!" }
                val builder = RequestParams.Builder(null)
                val options = ByteArrayTools.stringToMap(params.encode(351))!!
                builder.setOptions(options)
                activeProfile.requestParams = builder.build()
                profileRepository.save(activeProfile, true)
                profileRepository.setActiveProfile(activeProfile)
                UiUtils.showToast(saveListener.screenContext, R.string.haf_profiles_saved_message)
            }
        }

    }

    var profileButton: ComplexButton? = null
    /**
     * A non-null preset profile state turns off every profile feature through isProfilesEnabled.
     */
    private val presetProfileState: Lazy<OptionsState?> = lazy(PresetProfileStateFactory(this))
    var profileRequestParams: ConnectionProfile? = Profiles.repository().getActiveProfile()
    /**
     * These keys are computed on first use and then stay fixed, so the listeners registered in
     * onAttach and the arguments given to child screens always match.
     */
    private val profileResultKey: Lazy<String> = lazy(ProfileResultKeyFactory(this))
    private val requestCodeKey: Lazy<String> = lazy(RequestCodeKeyFactory(0, this))
    private val fragmentResultKey: Lazy<String> = lazy(FragmentResultKeyFactory(0, this))

    private val profileViewModel: Lazy<OptionsViewModel<RequestParams>?> = lazy(ProfileViewModelFactory(this, 1))
    private val profileState: Lazy<OptionsState?> = lazy(ProfileStateFactory(this, 0))
    private val profileRepository: Lazy<OptionsViewModel<RequestParams>> = lazy(ProfileRepositoryFactory(this))

    override fun getProfileViewModel(): OptionsViewModel<RequestParams>? {
        return profileViewModel.value
    }

    override fun getProfileState(): OptionsState? {
        return profileState.value
    }

    /**
     * True only when profiles are enabled and the shared repository reports that it can refresh;
     * this gates both applyProfileSelection and the swipe refresh observer.
     */
    override fun isProfileSelectionActive(): Boolean {
        return isProfilesEnabled() && Profiles.repository().canRefresh()
    }

    override fun applyProfileSelection() {
        if (isProfileSelectionActive()) {
            Profiles.repository().refresh()
        }
    }

    override fun onStopProfiles() {
        // Clears the active profile on stop only when profiles are enabled, which leaves preset
        // profile states untouched.
        if (presetProfileState.value == null && isProfilesEnabled()) {
            Profiles.repository().setActiveProfile(null)
        }
        super.onStopProfiles()
    }

    override fun onPauseProfiles() {
        // Resets the shared request params before the base pause handling runs.
        getProfileRepository().update(RequestParamsReset())
        super.onPauseProfiles()
    }

    override fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        super.setupSwipeRefresh(swipeRefreshLayout)
        if (isProfileSelectionActive()) {
            // No observer is added when getRefreshing returns null.
            Profiles.repository().getRefreshing()
                ?.observe(viewLifecycleOwner, RefreshingObserver(1, swipeRefreshLayout))
        }
    }

    /**
     * Resolved lazily on the first call; createAdapter, the via handler and the save listener read
     * request params through it.
     */
    fun getProfileRepository(): OptionsViewModel<RequestParams> {
        return profileRepository.value
    }

    fun isProfilesEnabled(): Boolean {
        // False whenever a preset profile state exists; otherwise it follows the
        // CONN_OPTIONS_PROFILES flag, which defaults to false.
        return presetProfileState.value == null && AppConfig.instance.getBoolean("CONN_OPTIONS_PROFILES", false)
    }

    /**
     * Filled asynchronously in onAttach and read when a profile save request is built.
     */
    var productFilters: List<ProductFilter> = emptyList()
}
