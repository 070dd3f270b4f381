package talnolor

import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.xixo.ui.R
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiSlider
import eos.uptrade.ui_components.EosUiTicket

// The check-in dashboard's views and click handlers (checkin-2), written from DashboardFragment's
// calls, and what LocationPermissionHandler implements.

/** Injects the check-in dashboard (checkin-2). */
interface FeatureComponent {
    fun inject(fragment: DashboardFragment)
}

/** View binding of layout eos_mob_xixo__fragment_dashboard. */
class DashboardBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    val skyline: View = rootView.requireViewById(R.id.skyline)
    val ticket: EosUiTicket = rootView.requireViewById(R.id.ticket)
    val checkInInfoText: TextView = rootView.requireViewById(R.id.checkInInfoText)
    val startStopItem: EosUiListItem = rootView.requireViewById(R.id.startStopItem)
    val trackingInfo: View = rootView.requireViewById(R.id.trackingInfo)
    val journeyOptionsItem: EosUiListItem = rootView.requireViewById(R.id.journeyOptionsItem)
    val crossBorderJourneyEnabledItem: EosUiListItem = rootView.requireViewById(R.id.crossBorderJourneyEnabledItem)
    val crossBorderJourneyDisabledItem: EosUiListItem = rootView.requireViewById(R.id.crossBorderJourneyDisabledItem)
    val slider: EosUiSlider = rootView.requireViewById(R.id.slider)

    companion object {
        fun bind(view: View) = DashboardBinding(view)
    }
}

fun observeErrors(fragment: androidx.fragment.app.Fragment, errors: kotlinx.coroutines.flow.Flow<AuthResult<out Throwable>>) = fragment.observeErrorFlow(errors)

class StartStopClick(private val fragment: DashboardFragment) : View.OnClickListener {
    override fun onClick(view: View) = fragment.viewModel.selectStop(DashboardViewModel.StopRole.START)
}

class JourneyOptionsClick(private val fragment: DashboardFragment) : View.OnClickListener {
    override fun onClick(view: View) = fragment.viewModel.openJourneyOptions()
}

class CrossBorderDisabledClick(private val fragment: DashboardFragment) : View.OnClickListener {
    override fun onClick(view: View) = fragment.viewModel.crossBorderUnavailable()
}

/** The answer to the location permissions asked before the destination's stop search. */
class BackgroundPermissionHandler(private val fragment: DashboardFragment) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (result[android.Manifest.permission.ACCESS_FINE_LOCATION] == true) fragment.navigateToStopSearch(DashboardViewModel.StopRole.DESTINATION)
    }
}

/** The destination stop the stop search gave. */
class EndStopResultListener(private val host: DashboardFragment) : (String, android.os.Bundle) -> Unit {
    override fun invoke(key: String, bundle: android.os.Bundle) {
        bundle.getParcelableCompat("STOP", StopId::class.java)?.let { host.viewModel.selectedEndStopId.value = it }
    }
}

/** Told of the location search's answer under its request key. */
interface LocationSearchResultListener {
    fun onLocationSearchResult(result: android.os.Bundle, requestKey: String)
}

/** A screen that shows a location search's answer: what was picked, and who takes the location. */
interface MaskHost {
    class PickState {
        val nearbyPicked = androidx.lifecycle.MutableLiveData<Boolean>()
        val locationPicked = androidx.lifecycle.MutableLiveData<Boolean>()
    }

    fun interface LocationResultReceiver {
        fun onLocationResult(resultCode: Int, location: android.location.Location?)
    }

    val uiState: PickState

    val resultReceiver: LocationResultReceiver?

    /** The products the screen shows (its product mask). */
    class MaskState {
        val mask = androidx.lifecycle.MutableLiveData<ProductMask>()
    }

    /** Hands a changed mask on to its [delegate]. */
    class MaskObserver(var delegate: MaskDelegate?)

    fun interface MaskDelegate {
        fun setMask(mask: ProductMask)
    }

    val maskState: MaskState

    val maskObserver: MaskObserver?
}
