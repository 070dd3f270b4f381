package talnolor

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import de.talnolor.android.R
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlin.jvm.internal.Lambda

/* The listeners and callbacks of TrainSearchFragment. */

/** The stop picked for the search comes back under "trainsearchRequest", key "stop". */
class TrainSearchResultListener(private val fragment: TrainSearchFragment) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        fragment.viewModel().stopText.value = result.getString("stop").orEmpty()
    }
}

class StartInputCallback(arity: Int, private val fragment: TrainSearchFragment) : Lambda<Unit>(arity), (String) -> Unit {
    override fun invoke(text: String) {
        fragment.viewModel().startText.value = text
    }
}

/** Asks for the stop's name and hands it back as the "trainsearchRequest" result. */
class StopInputClickListener(private val fragment: TrainSearchFragment, private val input: TextView) : View.OnClickListener {
    override fun onClick(v: View) {
        val field = EditText(fragment.requireContext()).apply { setText(input.text) }
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.haf_trainsearch_stop)
            .setView(field)
            .setPositiveButton(R.string.haf_ok) { _, _ ->
                fragment.parentFragmentManager.setFragmentResult("trainsearchRequest", Bundle().apply { putString("stop", field.text.toString()) })
            }
            .show()
    }
}

class ClearStopClickListener(private val fragment: TrainSearchFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel().stopText.value = ""
    }
}

class DateCheckboxCallback(arity: Int, private val fragment: TrainSearchFragment) : Lambda<Unit>(arity), (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        fragment.viewModel().dateEnabled.value = checked
    }
}

class TimeCheckboxCallback(arity: Int, private val fragment: TrainSearchFragment) : Lambda<Unit>(arity), (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        fragment.viewModel().timeEnabled.value = checked
    }
}

class CountryCheckboxCallback(arity: Int, private val fragment: TrainSearchFragment) : Lambda<Unit>(arity), (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        fragment.viewModel().countryFilterEnabled.value = checked
    }
}

class TimeNowClickListener(private val fragment: TrainSearchFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.viewModel().setNow()
}

/**
 * Shows the selected date on its button: the train search's date (a tap opens the date picker),
 * or the tariff search's date and time (null: now).
 */
class DateObserver(private val button: DateTimeButton?, private val fragment: TalnolorFragment) : Observer<Any?>, (Any?) -> Unit {
    override fun invoke(value: Any?) = onChanged(value)

    override fun onChanged(value: Any?) {
        button ?: return
        if (fragment is TariffSearchFragment) {
            button.text = fragment.formatDateOrTime(value as DateTimeValue?, de.talnolor.utils.DateFormatType.NORMAL)
            return
        }
        val date = value as LocalDate
        val trainSearch = fragment as TrainSearchFragment
        button.text = "%02d.%02d.%04d".format(date.day, date.month.ordinal + 1, date.year)
        button.setOnClickListener(LaunchDialogClickListener(trainSearch, date))
    }
}

/** The date picked in the train search's date dialog becomes its selected date. */
class DateDialogListener(private val fragment: TrainSearchFragment) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        fragment.viewModel().selectedDate.value = date
    }
}

/** Shows the selected time on its button; a tap on the button opens the time picker. */
class TimeObserver(private val button: DateTimeButton?, private val fragment: TrainSearchFragment) : Observer<LocalTime> {
    override fun onChanged(value: LocalTime) {
        button ?: return
        button.text = "%02d:%02d".format(value.hour, value.minute)
        button.setOnClickListener {
            TimePickerLauncher(fragment.requireContext(), value) { fragment.viewModel().selectedTime.value = it }.show()
        }
    }
}

/**
 * Starts the search; the journeys found are listed in a dialog (name and direction), a tap on one
 * opens its details; a failure (offline, nothing found) is shown as a toast.
 */
class SearchClickListener(private val fragment: TrainSearchFragment) : OnlineOfflineSearchButton.OnSearchListener {
    override fun onSearch() {
        val viewModel = fragment.viewModel()
        viewModel.result.removeObservers(fragment.viewLifecycleOwner)
        viewModel.search()
        viewModel.result.observe(fragment.viewLifecycleOwner) { result ->
            result ?: return@observe
            val context = fragment.requireContext()
            result.onSuccess { journeys ->
                AlertDialog.Builder(context)
                    .setTitle(R.string.haf_nav_title_trainsearch)
                    .setItems(journeys.map { "${it.name} → ${it.direction.orEmpty()}" }.toTypedArray()) { _, which ->
                        fragment.screenNavigation.pushScreen(JourneyDetailsFragment.create(journeys[which].name), 7)
                    }
                    .show()
            }.onFailure { UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, it)) }
        }
    }
}

/** The journey source of the train search. */
class TrainSearchLazyInitializer(private val fragment: TrainSearchFragment) : () -> JourneyRepository {
    override fun invoke(): JourneyRepository = HciJourneyRepository(fragment.requireContext())
}

/** The view model factory of the train search: each view model is built by DelegatingLambda (kind 1). */
class TrainSearchViewModelFactoryProducer(private val fragment: TrainSearchFragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = viewModelFactory {
        initializer { DelegatingLambda(1, fragment).invoke(null) as TrainSearchViewModel }
    }
}
