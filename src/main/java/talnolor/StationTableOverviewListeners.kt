package talnolor

import android.view.View
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.ui.view.LocationView
import de.talnolor.android.R
import de.talnolor.utils.ErrorMessageFormatter

/** Loads the board when its screen starts. */
class OverviewScreenHandler(private val fragment: StationTableOverviewFragment) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) = fragment.viewModel.start()
}

/** The options menu entry: shows or hides the options panel. */
class ShowOptionsAction(private val fragment: StationTableOverviewFragment) : Runnable {
    override fun run() {
        fragment.overviewOptions?.toggle()
    }
}

/** Keeps the countdown switch to the view model. */
class CountdownObserver(private val fragment: StationTableOverviewFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.overviewOptions?.countdownSwitch?.isChecked = value
    }
}

/** Keeps the grouped-departures switch to the view model. */
class GroupedDeparturesObserver(private val fragment: StationTableOverviewFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        fragment.overviewOptions?.groupSwitch?.isChecked = value
    }
}

/** Hands the option switches to the view model. */
class OverviewOptionsCallback(private val fragment: StationTableOverviewFragment) : StationTableOverviewOptions.Callback {
    override fun onCountdownChanged(enabled: Boolean) {
        fragment.viewModel.countdownEnabled.value = enabled
    }

    override fun onGroupedChanged(grouped: Boolean) {
        fragment.viewModel.groupedDepartures.value = grouped
    }
}

/** While the options panel is open its summary line is hidden; closed, it sums up the options set. */
class OptionsVisibilityCallback(private val fragment: StationTableOverviewFragment) : (Boolean) -> Unit {
    override fun invoke(shown: Boolean) {
        val viewModel = fragment.viewModel
        val context = fragment.requireContext()
        val set = listOfNotNull(
            context.getString(R.string.haf_stationtable_option_countdown).takeIf { viewModel.countdownEnabled.value == true },
            context.getString(R.string.haf_stationtable_option_grouped).takeIf { viewModel.groupedDepartures.value == true },
        )
        viewModel.optionsDescription.value = set.joinToString(", ")
        viewModel.optionsDescriptionVisibility.value = !shown && set.isNotEmpty()
    }
}

/** [kind] 1: the head can be tapped while the state is true. */
class LocationHeadObserver(private val kind: Int, private val head: View) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (kind == 1) head.isEnabled = value
    }
}

/** Shows the board's station in the head. */
class StationLocationObserver(private val head: LocationView) : Observer<GeoPoint2?> {
    override fun onChanged(value: GeoPoint2?) = head.setLocation(value)
}

/** Shows a failed board request's error, once (not again when the screen shows again). */
class RequestStateObserver(private val fragment: StationTableOverviewFragment) : Observer<StationTableRequestState> {
    override fun onChanged(value: StationTableRequestState) {
        val error = value.error ?: return
        val context = fragment.requireContext()
        Toast.makeText(context, ErrorMessageFormatter.formatErrorForOutput(context, error), Toast.LENGTH_LONG).show()
        fragment.viewModel.requestState.value = StationTableRequestState(value.loading)
    }
}

/** Offers the enabled products in the options panel as well. */
class OptionsProductUpdater(private val options: StationTableOverviewOptions, private val enabler: ProductEnabler) : (ProductMask) -> Unit {
    override fun invoke(products: ProductMask) = options.setAvailableProducts(products)
}

/** The filter bar shows only when there is more than one product to choose. */
class AvailableProductsObserver(private val fragment: StationTableOverviewFragment) : Observer<ProductMask> {
    override fun onChanged(value: ProductMask) {
        fragment.viewModel.productFilterVisibility.value = Integer.bitCount(value.bits) > 1
    }
}

/** Keeps the bar and the panel to the selected products. */
class SelectedProductsObserver(private val fragment: StationTableOverviewFragment) : Observer<ProductMask> {
    override fun onChanged(value: ProductMask) {
        fragment.productFilterBar?.setSelectedProducts(value)
        fragment.overviewOptions?.productFilter?.setSelectedProducts(value)
    }
}

/** A product selection filters the board. */
class ProductSelectionListener(private val viewModel: StationTableViewModel) : ProductFilterBar.SelectionChangedListener {
    override fun onSelectionChanged(products: ProductMask) = viewModel.selectProducts(products)
}

/** [kind] 0: the options menu entry and the product filter are for the result tabs, not the info tab. */
class OverviewTabListener(private val kind: Int, private val fragment: StationTableOverviewFragment) : (TabItem) -> Unit {
    override fun invoke(tab: TabItem) {
        if (kind != 0) return
        val results = tab.tag != "INFO"
        fragment.optionsMenuAction?.visible = results
        fragment.requireActivity().invalidateOptionsMenu()
        fragment.viewModel.productFilterVisibility.value = results && Integer.bitCount(fragment.viewModel.availableProducts.value?.bits ?: 0) > 1
    }
}

/** Setup shared by location heads. */
object ViewHelper {
    /** The head reads as a button. */
    fun setup(head: View) {
        head.isClickable = true
        head.isFocusable = true
    }

    /** A location's head in a flyout: two lines at most, cut at the end. */
    fun applyDefaults(view: de.talnolor.ui.view.LocationView) {
        view.maxLines = 2
        view.ellipsize = android.text.TextUtils.TruncateAt.END
    }
}
