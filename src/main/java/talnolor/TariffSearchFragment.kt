/*
 * Tariff search screen that is driven by a TariffFilter. onAttach takes the filter from the
 * arguments and seeds the view model with its start location and date. onCreateView then uses the
 * filter flags to show or hide the date, start, target and Now controls, and wires click listeners
 * and LiveData observers. onResume blocks on a dialog when the filter is invalid, or starts an
 * automatic search when autoSearch is set. onAttach must run before onCreateView, because the
 * visibility rules read the filter it sets.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.tariff.tariffsearch.ClickHandler
import de.talnolor.tariff.tariffsearch.TariffFilter
import de.talnolor.ui.draganddrop.view.RequestInputField
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.DateFormatType
import de.talnolor.utils.DateTimeFormatter
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.ViewUtils
import kotlinx.serialization.json.Json

class TariffSearchFragment : TalnolorFragment() {
    var startInput: RequestInputField? = null
    var targetInput: RequestInputField? = null
    /**
     * Starts disabled and is enabled in onAttach only when EXTRA_MODAL is true. Back then finishes
     * the whole activity.
     */
    val backPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    val viewModel = TariffSearchViewModel(null)
    /**
     * This default stays in use unless onAttach decodes a filter from the arguments. onCreateView,
     * onResume and startSearch all read whichever filter is current.
     */
    var filter = TariffFilter(null)

    /**
     * A null value shows the "now" text. With hideDate and showTime both set, only the time is
     * shown. With showTime alone, the result is "date, time". Otherwise only the date is shown.
     */
    fun formatDateOrTime(dateTime: DateTimeValue?, type: DateFormatType): String {
        return if (dateTime == null) {
            getString(R.string.haf_date_now)
        } else if (filter.hideDate && filter.showTime) {
            DateTimeFormatter.getTimeString(dateTime.time(), requireContext())
        } else if (filter.showTime) {
            val date = DateTimeFormatter.getDateString(dateTime.date(), requireContext(), type)
            "$date, " + DateTimeFormatter.getTimeString(dateTime.time(), requireContext())
        } else {
            DateTimeFormatter.getDateString(dateTime.date(), requireContext(), type)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so the dispatcher drops it once the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)

        arguments?.let { arguments ->
            val serializer = TariffFilter.serializer()
            // the filter arrives either as an object or as serialized JSON
            val parcel = BundleCompat.getParcelable(
                arguments, "de.talnolor.tariff.tariffsearch.TariffListScreen.EXTRA_FILTER_STRING", JsonParcel::class.java
            )
            // Both payload kinds end up as a TariffFilter. A missing parcel, or a FromBundle
            // payload with null json, yields null and keeps the default filter.
            val newFilter = if (parcel != null) {
                when (val content = parcel.content) {
                    is JsonParcel.Payload.FromSerializableX -> content.data as TariffFilter
                    is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(serializer, it) }
                }
            } else {
                null
            }
            if (newFilter != null) {
                viewModel.startLocation = newFilter.startLocation

                val dateTimeData = viewModel.dateTimeData
                // A negative dayOffset leaves dateTimeData untouched. An offset of 0 posts the
                // current time, and 2 posts the current time plus two days. postValue delivers the
                // value asynchronously on the main thread.
                if (newFilter.dayOffset >= 0) {
                    val dateTime = DateTimeUtils.nowAsSystemDateTime()
                    val dayOffset = newFilter.dayOffset
                    dateTimeData.postValue(if (dayOffset >= 1) DateTimeUtils.plusDays(dateTime, dayOffset) else dateTime)
                }

                filter = newFilter
            }

            backPressCallback.isEnabled =
                arguments.getBoolean("de.talnolor.tariff.tariffsearch.TariffListScreen.EXTRA_MODAL", false)
        }

        // Results posted under "tariffSearchInput" are handled by SearchInputResultListener.
        FragmentResults.setResultListener(
            this, "tariffSearchInput", SearchInputResultListener(this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.haf_screen_tariffsearch, container, false)

        // The date row is hidden only when hideDate is set and showTime is not.
        ViewUtils.setVisible(rootView.findViewById<View>(R.id.date), !filter.hideDate || filter.showTime)

        // Hidden only when both the start and target fields are hidden.
        ViewUtils.setVisible(rootView.findViewById<View>(R.id.aban_icon), !filter.hideStart || !filter.hideTarget)

        startInput = rootView.findViewById(R.id.input_start)
        ViewUtils.setVisible(startInput, !filter.hideStart)
        startInput?.setOnClickListener(StartFieldClickListener(this))
        startInput?.contentDescription = requireContext().getString(R.string.haf_hint_start)
        viewModel.startLocationData.observe(viewLifecycleOwner, Observer(StartLocationObserver(this)))

        targetInput = rootView.findViewById(R.id.input_target)
        ViewUtils.setVisible(targetInput, !filter.hideTarget)
        targetInput?.setOnClickListener(TargetFieldClickListener(this))
        targetInput?.contentDescription = requireContext().getString(R.string.haf_hint_target)
        viewModel.targetLocationData.observe(viewLifecycleOwner, Observer(TargetLocationObserver(this)))

        rootView.findViewById<DateTimeButton>(R.id.button_date)?.let { button ->
            button.setOnClickListener(DateTimeClickListener(this))
            val dateTimeData = viewModel.dateTimeData
            // The text is set immediately from the current value, and DateObserver refreshes it on
            // later changes.
            button.text = formatDateOrTime(dateTimeData.value, DateFormatType.NORMAL)

            dateTimeData.observe(viewLifecycleOwner, Observer(DateObserver(button, this)))
        }

        rootView.findViewById<Button>(R.id.button_now)?.let { button ->
            button.setOnClickListener(NowButtonClickListener(this))
            // Shown only when dayOffset is below 1 and the date row is visible. For example,
            // dayOffset 1 hides it.
            ViewUtils.setVisible(button, filter.dayOffset < 1 && (!filter.hideDate || filter.showTime))
        }

        rootView.findViewById<Button>(R.id.button_search)?.let { button ->
            button.setOnClickListener(ClickHandler(this, 1))
        }

        title = getString(R.string.haf_nav_title_tariffsearch)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Non-cancelable, so the user can only leave through OK, which is handled by
        // InvalidFilterOkListener.
        if (!filter.valid) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.haf_tariffsearch_invalid_filter)
                .setPositiveButton(R.string.haf_ok, InvalidFilterOkListener(this))
                .setCancelable(false)
                .create()
                .show()
        }
        // An invalid filter never auto-searches, even with autoSearch set. true marks the search
        // as automatic.
        if (filter.autoSearch && filter.valid) {
            startSearch(true)
        }
    }

    fun startSearch(isAutomatic: Boolean) {
        val runnable = SearchRunnable(
            viewModel, filter,
            SearchTask(requireContext(), lifecycleScope, false, this, isAutomatic)
        )
        // The search runs on a new plain thread, and the SearchTask is given lifecycleScope.
        Thread(runnable).start()
    }
}
