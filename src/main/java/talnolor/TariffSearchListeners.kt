package talnolor

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.tariff.TariffItem
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.tariffsearch.TariffFilter
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.launch
import kotlinx.datetime.toJavaLocalDateTime
import java.util.Currency
import java.util.Locale

/* The listeners and the search of TariffSearchFragment. */

/** A location typed for start or target comes back under "tariffSearchInput" (key "start" or "target"). */
class SearchInputResultListener(private val fragment: TariffSearchFragment) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        result.getString("start")?.let { fragment.viewModel.startLocation = LocationStrings.parse(it) }
        result.getString("target")?.let { fragment.viewModel.targetLocation = LocationStrings.parse(it) }
    }
}

/** Asks for a location's name and hands it back as the "tariffSearchInput" result under [key]. */
private fun askLocation(fragment: TariffSearchFragment, key: String, title: Int, current: GeoPoint2?) {
    val field = EditText(fragment.requireContext()).apply { setText(current?.name) }
    AlertDialog.Builder(fragment.requireContext())
        .setTitle(title)
        .setView(field)
        .setPositiveButton(R.string.haf_ok) { _, _ ->
            fragment.parentFragmentManager.setFragmentResult("tariffSearchInput", Bundle().apply { putString(key, field.text.toString()) })
        }
        .show()
}

class StartFieldClickListener(private val fragment: TariffSearchFragment) : View.OnClickListener {
    override fun onClick(v: View) = askLocation(fragment, "start", R.string.haf_hint_start, fragment.viewModel.startLocation)
}

class TargetFieldClickListener(private val fragment: TariffSearchFragment) : View.OnClickListener {
    override fun onClick(v: View) = askLocation(fragment, "target", R.string.haf_hint_target, fragment.viewModel.targetLocation)
}

class StartLocationObserver(private val fragment: TariffSearchFragment) : (GeoPoint2?) -> Unit {
    override fun invoke(location: GeoPoint2?) {
        fragment.startInput?.text = location?.name
    }
}

class TargetLocationObserver(private val fragment: TariffSearchFragment) : (GeoPoint2?) -> Unit {
    override fun invoke(location: GeoPoint2?) {
        fragment.targetInput?.text = location?.name
    }
}

/** "Now": the date/time goes back to now. */
class NowButtonClickListener(private val fragment: TariffSearchFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.dateTimeData.value = null
    }
}

/** An invalid filter leaves the screen. */
class InvalidFilterOkListener(private val fragment: TariffSearchFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}

/**
 * Takes the form's start, target (left out when hidden) and date/time (null: now) and hands them
 * to [task]; without a start, or a target that is shown, the task is told the input is missing.
 */
class SearchRunnable(private val viewModel: TariffSearchViewModel, private val filter: TariffFilter, private val task: SearchTask) : Runnable {
    override fun run() {
        val start = viewModel.startLocation
        val target = viewModel.targetLocation.takeUnless { filter.hideTarget }
        if (start == null || (target == null && !filter.hideTarget)) {
            task.onMissingInput()
            return
        }
        task.execute(start, target, viewModel.dateTimeData.value ?: DateTimeUtils.nowAsSystemDateTime())
    }
}

/**
 * Searches the fares over HCI in [scope] and shows them in a TariffListScreen (a fare that the
 * ticketing library sells with its product, TariffProductAdapter); a failure is shown as a toast.
 * With [showProgress] a progress dialog is shown meanwhile. An automatic search says nothing about
 * missing input.
 */
class SearchTask(
    private val context: Context,
    private val scope: LifecycleCoroutineScope,
    private val showProgress: Boolean,
    private val fragment: TariffSearchFragment,
    private val isAutomatic: Boolean,
) {
    fun onMissingInput() {
        if (!isAutomatic) scope.launch { UiUtils.showToast(context, R.string.haf_tariffsearch_missing_input) }
    }

    fun execute(start: GeoPoint2, target: GeoPoint2?, dateTime: DateTimeValue) {
        scope.launch {
            val progress = if (showProgress) ProgressDialog.show(context, null, context.getString(R.string.haf_nav_title_tariffsearch)) else null
            val result = runCatching { HciTariffService(HciConfigurationProvider.getConfiguration(context)).search(start, target, dateTime) }
            progress?.dismiss()
            result.onSuccess { tariffs ->
                val format = java.text.NumberFormat.getCurrencyInstance(Locale.GERMANY).apply { currency = Currency.getInstance(tariffs.cur) }
                val validityBegin = java.util.Date.from(dateTime.toJavaLocalDateTime().atZone(java.time.ZoneId.systemDefault()).toInstant())
                val items = tariffs.fares.map { fare ->
                    val product = fare.product?.let { path ->
                        TariffProductAdapter(TariffProductInfo("eos", path, "", "", "", "", "", emptyList(), "", fare.price, tariffs.cur, 1, validityBegin, start, target, requiredLibrary = ProductLibrary.EOS))
                    }
                    TariffItem(fare.name, format.format(fare.price / 100.0), fare.shopUrl?.let { ExternalLink(it, context.getString(R.string.haf_tariff_buy, fare.name)) }, fare.xbookUrl, product)
                }
                ScreenNavigators.of(fragment).pushScreen(TariffListScreen(items), 7)
            }.onFailure { UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, it)) }
        }
    }
}
