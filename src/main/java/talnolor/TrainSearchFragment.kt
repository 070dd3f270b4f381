/*
 * Builds the train search request screen and wires each view to a TrainSearchViewModel. Visibility
 * flags from the view model decide which of the stop, date, time and country controls appear,
 * while BindingUtils ties the inputs and checkboxes to view-model values for the view's lifecycle.
 * Selected dates and times flow back through observers into the date and time buttons. Results
 * sent under the "trainsearchRequest" key reach this fragment through a listener registered on
 * attach.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.viewModels
import de.talnolor.android.R
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils

class TrainSearchFragment : TalnolorFragment(), TalnolorScreen {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.haf_nav_title_trainsearch)
        hasCustomTitle = true

        // Registered with this fragment as the lifecycle owner, so results posted to the parent
        // fragment manager under this key are delivered only while this fragment is at least
        // started.
        parentFragmentManager.setFragmentResultListener(
            "trainsearchRequest",
            this,
            TrainSearchResultListener(this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.haf_screen_trainsearch_request, container, false)

        val startInput = view.findViewById<EditText>(R.id.trainsearch_input_start)
        // Each view is looked up with a safe call, so a layout without that view skips its binding
        // instead of failing.
        startInput?.let {
            BindingUtils.bindEditText(
                it,
                getViewLifecycleOwner(),
                viewModel().startText,
                StartInputCallback(3, this)
            )
        }

        val stopLayout = view.findViewById<View>(R.id.trainsearch_layout_stop)
        // Visibility is read once from showStop when the view is created and is not observed
        // afterwards.
        ViewUtils.setVisible(stopLayout, viewModel().showStop)

        val stopInput = view.findViewById<TextView>(R.id.trainsearch_input_stop)
        stopInput?.let {
            // The stop field is only displayed through bindText; a tap goes to
            // StopInputClickListener, which is given the field itself.
            it.setOnClickListener(StopInputClickListener(this, it))
            BindingUtils.bindText(it, getViewLifecycleOwner(), viewModel().stopText)
        }

        val clearBtn = view.findViewById<ImageButton>(R.id.trainsearch_button_clear_stop)
        clearBtn?.let {
            it.setOnClickListener(ClearStopClickListener(this))
        }

        val dateCheckbox = view.findViewById<CheckBox>(R.id.trainsearch_checkbox_date)
        dateCheckbox?.let {
            ViewUtils.setVisible(it, viewModel().showDate)
            BindingUtils.bindCompoundButton(
                it,
                getViewLifecycleOwner(),
                viewModel().dateEnabled,
                DateCheckboxCallback(1, this)
            )
        }

        val dateButton = view.findViewById<DateTimeButton>(R.id.button_date)
        dateButton?.let {
            ViewUtils.setVisible(it, viewModel().showDate)
            BindingUtils.bindEnabled(it, getViewLifecycleOwner(), viewModel().dateEnabled)
        }

        val timeCheckbox = view.findViewById<CheckBox>(R.id.trainsearch_checkbox_time)
        timeCheckbox?.let {
            ViewUtils.setVisible(it, viewModel().showTime)
            BindingUtils.bindCompoundButton(
                it,
                getViewLifecycleOwner(),
                viewModel().timeEnabled,
                TimeCheckboxCallback(1, this)
            )
        }

        val timeButton = view.findViewById<DateTimeButton>(R.id.button_time)
        timeButton?.let {
            ViewUtils.setVisible(it, viewModel().showTime)
            BindingUtils.bindEnabled(it, getViewLifecycleOwner(), viewModel().timeEnabled)
        }

        val timeNowBtn = view.findViewById<TextView>(R.id.trainsearch_button_time_now)
        timeNowBtn?.let {
            // The now button needs both date and time shown; for example, showDate true and
            // showTime false hides it.
            ViewUtils.setVisible(it, viewModel().showTime && viewModel().showDate)
            it.setOnClickListener(TimeNowClickListener(this))
        }

        // dateButton and timeButton may be null here; they are handed to the observers exactly as
        // they were found.
        viewModel().selectedDate.observe(getViewLifecycleOwner(), DateObserver(dateButton, this))
        viewModel().selectedTime.observe(getViewLifecycleOwner(), TimeObserver(timeButton, this))

        val separator = view.findViewById<View>(R.id.trainsearch_separator_date_time)
        // The separator appears only when the country row follows and at least one of date or time
        // is shown; an empty countryName hides both it and the country checkbox.
        separator?.let {
            ViewUtils.setVisible(
                it,
                (viewModel().showDate || viewModel().showTime) && viewModel().countryName.isNotEmpty()
            )
        }

        val countryCheckbox = view.findViewById<CheckBox>(R.id.trainsearch_checkbox_country)
        countryCheckbox?.let {
            ViewUtils.setVisible(it, viewModel().countryName.isNotEmpty())
            BindingUtils.bindCompoundButton(
                it,
                getViewLifecycleOwner(),
                viewModel().countryFilterEnabled,
                CountryCheckboxCallback(1, this)
            )
        }

        val searchBtn = view.findViewById<OnlineOfflineSearchButton>(R.id.trainsearch_button_search)
        searchBtn?.let {
            it.setOnSearchListener(SearchClickListener(this))
        }

        return view
    }

    /**
     * Initialized on first access, by TrainSearchLazyInitializer given this fragment.
     */
    val trainSearchLazy = lazy(TrainSearchLazyInitializer(this))

    val viewModelLazy: Lazy<TrainSearchViewModel>

    init {
        // viewModels scopes the view model to this fragment, with
        // TrainSearchViewModelFactoryProducer supplying the factory; creation is deferred until
        // the first access.
        this.viewModelLazy = viewModels<TrainSearchViewModel>(
            factoryProducer = TrainSearchViewModelFactoryProducer(this)
        )
    }

    /**
     * Resolving the lazy view model needs the fragment to be attached; it is first called from
     * onCreateView, which runs after attach.
     */
    fun viewModel(): TrainSearchViewModel = viewModelLazy.value
}
