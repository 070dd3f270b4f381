/*
 * Drives a dashboard screen with a check-in slider. It wires its views to DashboardViewModel,
 * turns taps and slider gestures into view-model calls, and renders the view model's flows while
 * the view is at least STARTED. Dependencies are injected in onAttach, before onCreate first reads
 * the view model and registers the listeners for the start and end stop results. One collector
 * dispatches navigation events. A stop search first goes through requestPermissionsAndNavigate,
 * which either launches a permission request or navigates with the request key for that stop role,
 * so the result returns to the matching listener.
 */
package talnolor

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.common.browser.BrowserRedirectContract
import de.rendavia.mobility.xixo.ui.R
import eos.uptrade.ui_components.AvatarData
import eos.uptrade.ui_components.EosUiSlider
import talnolor.DashboardViewModel.StopRole
import talnolor.DashboardViewModel.UiEvent
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import javax.inject.Inject
import kotlinx.coroutines.launch

class DashboardFragment : Fragment(R.layout.eos_mob_xixo__fragment_dashboard) {

    /**
     * Filled by inject() in onAttach. It must be set before viewModel is first read, because the
     * viewModels delegate asks for the factory on that first read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the factory already exists when onCreate
        // touches viewModel through observeErrors.
        DependencyResolver.getComponent(context, FeatureComponent::class.java).inject(this)
        super.onAttach(context)
    }

    /**
     * Both providers are lambdas, so the owner and the view are looked up only on access. Reading
     * binding before onViewCreated or after the view is gone makes requireView throw.
     */
    val binding: DashboardBinding by LifecycleBinding(
        { viewLifecycleOwner },
        { DashboardBinding.bind(requireView()) }
    )

    val viewModel: DashboardViewModel by viewModels { viewModelFactory }

    // Locations permission

    val startPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        LocationPermissionHandler(this)
    )

    /**
     * Like the other two launchers, this is registered in a field initializer, which runs before
     * the fragment is created, as registerForActivityResult requires.
     * requestPermissionsAndNavigate uses this launcher for DESTINATION and startPermissionLauncher
     * for START.
     */
    val endPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        BackgroundPermissionHandler(this)
    )

    // Browser

    val browserLauncher = registerForActivityResult(
        BrowserRedirectContract,
        BrowserResultHandler(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The two keys route results to different listeners. navigateToStopSearch sends one of
        // these same keys, so the stop search screen's reply reaches the handler for that role.
        setFragmentResultListener(REQUEST_KEY_START_STOP, StopResultListener(this))
        setFragmentResultListener(REQUEST_KEY_END_STOP, EndStopResultListener(this))

        observeErrors(this, viewModel.errors)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The maximum of 100 matches the ticket's progressPercentage, which is passed to
        // setProgress below.
        binding.ticket.setProgressMaximum(100)
        binding.checkInInfoText.movementMethod = LinkMovementMethod.getInstance()
        binding.ticket.setOnClickListener(TicketsClickListener(this))
        // A forward slide checks in and a reverse slide checks out. sliderState decides which
        // direction the slider offers.
        binding.slider.callback = object : EosUiSlider.Callback {
            override fun onSlideCompleted() {
                viewModel.checkIn()
            }

            override fun onReverseSlideCompleted() {
                viewModel.checkOut()
            }
        }

        binding.startStopItem.setOnClickListener(StartStopClick(this))
        binding.journeyOptionsItem.setOnClickListener(JourneyOptionsClick(this))

        // The whole list item handles clicks, not its switch
        binding.crossBorderJourneyEnabledItem.switch?.isClickable = false
        binding.crossBorderJourneyEnabledItem.switch?.isFocusable = false

        binding.crossBorderJourneyEnabledItem.findViewById<TextView>(R.id.eos_ui_list_item_subtitle)
            ?.movementMethod = LinkMovementMethod.getInstance()
        // The whole item, not its switch, takes the click. It sends the item's isChecked value as
        // it stands when the click is handled; the call is suspending, so it runs in the view's
        // lifecycle scope.
        binding.crossBorderJourneyEnabledItem.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.crossBorderSettings.setCrossBorderJourneyActive(binding.crossBorderJourneyEnabledItem.isChecked)
            }
        }

        binding.crossBorderJourneyDisabledItem.setOnClickListener(CrossBorderDisabledClick(this))


        // repeatOnLifecycle starts every collector below when the view reaches STARTED and cancels
        // them when it drops below STARTED. It restarts them on the next start, so no view is
        // touched while the screen is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.apply {

                    // Each flow gets its own launch, because collect suspends until the flow ends
                    // and would otherwise block the collectors after it.
                    launch {
                        skylineTicket.collect {
                            // The skyline and the ticket card are shown alternately. A null ticket
                            // shows the skyline and hides the card; any ticket does the reverse.
                            binding.skyline.visibility = if (it == null) View.VISIBLE else View.GONE
                            binding.ticket.visibility = if (it == null) View.GONE else View.VISIBLE

                            it?.let {
                                with(binding.ticket) {
                                    setHeadlineText(getText(it.headlineResId))
                                    setSubtitleText(TextResolver.resolve(it.description, requireContext()))
                                    setAvatarData(AvatarData.Initials(it.avatarLabel))
                                    setProgress(it.progressPercentage)
                                    // The check-in time is shown in the Europe/Berlin zone with
                                    // the short localized format, for example 14:05 or 2:05 PM
                                    // depending on the device locale.
                                    setProgressbarText("Check-In at: ${
                                        timeFormatter.format(it.checkInTime.atZone(ZoneId.of("Europe/Berlin")))
                                    }")
                                }
                            }
                        }
                    }

                    launch {
                        rightText.collect {
                            // A null text falls back to the "select start stop" string resource.
                            binding.startStopItem.setRightText(
                                it?.text ?: getText(R.string.eos_mob_xixo__dashboard_select_start_stop)
                            )
                        }
                    }

                    launch {
                        headlineText.collect { binding.journeyOptionsItem.setHeadlineText(it) }
                    }

                    launch {
                        startStopVisible.collect { startStopVisible ->
                            binding.startStopItem.visibility =
                                if (startStopVisible) View.VISIBLE else View.GONE
                            // The tracking info is visible exactly when the start stop item is
                            // hidden.
                            binding.trackingInfo.visibility =
                                if (!startStopVisible) View.VISIBLE else View.GONE
                        }
                    }

                    launch {
                        // The state is destructured by position as reversible, enabled and
                        // loading. Reversible true selects SLIDER_REVERSE, so
                        // onReverseSlideCompleted and checkOut become reachable.
                        sliderState.collect { (reversible, enabled, loading) ->
                            with(binding.slider) {
                                sliderType = when (reversible) {
                                    true -> EosUiSlider.SliderType.SLIDER_REVERSE
                                    false -> EosUiSlider.SliderType.SLIDER
                                }
                                setLoading(loading)
                                isEnabled = enabled
                            }
                        }
                    }

                    launch {
                        navigationEvents.collect {
                            // An emission whose getOrNull() returns null falls into the null
                            // branch and does nothing. StartActivity and JourneyOptions act right
                            // away. Accounting and Navigate act only when
                            // lifecycleGuard.isResumed() is true, and otherwise that emission is
                            // ignored.
                            when (val event = it.getOrNull()) {
                                is UiEvent.StartActivity -> startActivity(event.intent)
                                is UiEvent.JourneyOptions -> {
                                    val bundle = Bundle().apply {
                                        putString("de.rendavia.mobility.journeyoptions.api.SOURCE_KEY", event.triggerSource)
                                    }
                                    findNavController().navigate(event.destinationId, bundle, null)
                                }
                                is UiEvent.StopSearch -> requestPermissionsAndNavigate(event.role)
                                is UiEvent.Accounting ->
                                    if (lifecycleGuard.isResumed()) {
                                        val bundle = Bundle().apply {
                                            putLong(AccountingFragment.TICKET_ID_ARG, event.ticketId)
                                            putBoolean(AccountingFragment.IS_CROSS_BORDER_ARG, event.outOfAllianceTicket)
                                        }
                                        findNavController().navigate(
                                            R.id.eos_mob_xixo__nav_fragment_dashboard_to_fragment_accounting,
                                            bundle,
                                            null
                                        )
                                    }
                                is UiEvent.Navigate ->
                                    if (lifecycleGuard.isResumed()) {
                                        findNavController().navigate(event.destinationId, null, null)
                                    }
                                null -> Unit
                            }

                        }
                    }

                    launch {
                        uriEvents.collect { uriEvent ->
                            uriEvent.getOrNull()?.let { url ->
                                browserLauncher.launch(Uri.parse(url))
                            }
                        }
                    }

                    launch {
                        // Enabled shows only the enabled item and Disabled shows only the disabled
                        // one. Any other state hides both. The switch is checked only for Enabled
                        // with toggle true.
                        crossBorderState.collect { state ->
                            binding.crossBorderJourneyEnabledItem.isVisible = state is CrossBorderState.Enabled
                            binding.crossBorderJourneyDisabledItem.isVisible = state is CrossBorderState.Disabled

                            binding.crossBorderJourneyEnabledItem.isChecked =
                                (state as? CrossBorderState.Enabled)?.toggle == true
                        }
                    }

                    launch {
                        crossBorderEnabled.collect { enabled ->
                            binding.crossBorderJourneyEnabledItem.isEnabled = enabled
                        }
                    }

                    launch {
                        journeyOptionsEnabled.collect { enabled ->
                            binding.journeyOptionsItem.isEnabled = enabled
                        }
                    }
                }
            }
        }
    }

    /**
     * Its isResumed() check gates the Accounting, Navigate and stop search navigations.
     */
    val lifecycleGuard = LifecycleGuard(this)

    fun navigateToStopSearch(stopRole: StopRole) {
        if (lifecycleGuard.isResumed()) {
            val bundle = Bundle()
            // START maps to REQUEST_KEY_START_STOP and DESTINATION maps to REQUEST_KEY_END_STOP,
            // the keys onCreate listens on.
            val requestKey = when (stopRole) {
                StopRole.START -> REQUEST_KEY_START_STOP
                StopRole.DESTINATION -> REQUEST_KEY_END_STOP
            }
            bundle.putString("de.rendavia.mobility.core.ui.REQUEST_KEY", requestKey)
            findNavController().navigate(
                R.id.eos_mob_xixo__nav_fragment_dashboard_to_fragment_stop_search,
                bundle,
                null
            )
        }
    }

    /**
     * The short localized style follows the default locale at the moment the fragment is
     * constructed.
     */
    val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)

    companion object {

        // Keys are prefixed with the class name, giving for example
        // "talnolor.DashboardFragment.START_STOP", so they cannot clash with other result keys.
        val REQUEST_KEY_START_STOP = DashboardFragment::class.java.name + ".START_STOP"
        val REQUEST_KEY_END_STOP = DashboardFragment::class.java.name + ".END_STOP"

        // On API 30 this returns the two location permissions. From API 31 (S) onward,
        // BLUETOOTH_SCAN is added as a third entry.
        fun requiredPermissions(): Array<String> {
            val permissions = mutableListOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add(android.Manifest.permission.BLUETOOTH_SCAN)
            }
            return permissions.toTypedArray()
        }

    }

    fun requestPermissionsAndNavigate(stopRole: StopRole) {
        // The loop stops at the first permission that is not granted. It then requests the whole
        // array, not only the missing entries, and returns without navigating.
        for (permission in requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {

                when (stopRole) {
                    StopRole.START -> startPermissionLauncher.launch(requiredPermissions())
                    StopRole.DESTINATION -> endPermissionLauncher.launch(requiredPermissions())
                }

                return
            }
        }

        // This is reached only when every required permission is already granted.
        navigateToStopSearch(stopRole)
    }


}
