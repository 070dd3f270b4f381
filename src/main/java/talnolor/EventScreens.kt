/*
 * Lists the events of a bundled JSON resource and shows one of them in detail. EventListFragment
 * decodes the list and, on a tap, encodes the chosen event back to JSON as the argument of a new
 * EventFragment. That fragment decodes the argument into its EventViewModel only once, and the
 * view model's LiveData fills the text views. A date chosen in the picker goes through SetDateJob,
 * which works on the view model. ConnectionRequestScreen.Builder starts a journey search for a
 * preset request.
 */
package talnolor

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.More
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** The events (more menu entry "events"): those of res/raw/haf_events.json; a tapped one opens its [EventFragment]. */
class EventListFragment : TalnolorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_more_events)
        // The resource is read and decoded again each time the view is created.
        val json = resources.openRawResource(R.raw.haf_events).bufferedReader().use { it.readText() }
        val events = Json.decodeFromString(ListSerializer(Event.serializer()), json)
        return ListView(requireContext()).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, events.map { it.name })
            // position indexes events directly, because the adapter's names come from events.map
            // in the same order.
            setOnItemClickListener { _, _, position, _ ->
                val screen = EventFragment().apply { arguments = bundleOf(EventFragment.ARG_EVENT to Json.encodeToString(Event.serializer(), events[position])) }
                screenNavigation.showScreen(screen, More, 7)
            }
        }
    }
}

/** An event (argument [ARG_EVENT], its JSON): its name, time, place and description; its date can be changed and a trip planned to it. */
class EventFragment : TalnolorFragment() {
    val viewModel: Lazy<ViewModel> = viewModels<EventViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The delegate is typed as Lazy<ViewModel>, so the value is cast back to the concrete view
        // model here.
        val model = viewModel.value as EventViewModel
        // The argument is decoded only while the view model is empty. A recreated view therefore
        // keeps a date that was already changed, instead of resetting it from the arguments.
        if (model.job == null) model.job = Json.decodeFromString(Event.serializer(), requireArguments().getString(ARG_EVENT)!!)
        val view = inflater.inflate(R.layout.haf_screen_event, container, false)
        // The observer is tied to the view's lifecycle, so it stops when the view is destroyed. A
        // null event leaves the views as they are.
        model.event.observe(viewLifecycleOwner) { event ->
            if (event == null) return@observe
            title = event.name
            // Both parts use their default string form, with date and time joined by a space.
            view.requireViewById<TextView>(R.id.text_event_date).text = "${event.dateTime.date} ${event.dateTime.time}"
            view.requireViewById<TextView>(R.id.text_event_location).text = event.location.name
            view.requireViewById<TextView>(R.id.text_event_description).text = event.description
        }
        view.requireViewById<Button>(R.id.button_event_plantrip).setOnClickListener { PlanTripAction(this).invoke() }
        view.requireViewById<Button>(R.id.button_event_date).setOnClickListener {
            // Without an event the button does nothing.
            val date = model.job?.dateTime?.date ?: return@setOnClickListener
            // DatePickerDialog counts months from 0, so the month's ordinal goes in and month + 1
            // comes back out. For example, March goes in as 2, the picker returns 2, and DateValue
            // gets 3.
            DatePickerDialog(requireContext(), { _, year, month, day ->
                lifecycleScope.launch { SetDateJob(model, requireContext(), DateValue(year, month + 1, day)).invoke() }
            }, date.year, date.month.ordinal, date.day).show()
        }
        return view
    }

    companion object {
        const val ARG_EVENT = "de.talnolor.arguments.EVENT"
    }
}

/** The event an [EventFragment] shows ([job]); a date change runs one at a time through [runner]. */
class EventViewModel : ViewModel() {
    val runner = ControlledRunner<Unit>()
    val event = MutableLiveData<Event?>()

    /**
     * job is a view onto the event LiveData, so setting it notifies the fragment's observer.
     * LiveData's value setter must run on the main thread.
     */
    var job: Event?
        get() = event.value
        set(value) {
            event.value = value
        }

    /** The event on [date], at its time of day. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun loadAddressData(context: Context, date: DateValue) {
        // Builds a new Event that copies every field but dateTime, which is made from the new date
        // and the old time of day. A null job stays null.
        job = job?.run {
            Event(name, description, additionalDescription, extId, isAdmissionFree, iconId, category, webViewUrl, location,
                LocalDateTime(date, dateTime.time), imageUrl, groupId, messages)
        }
    }
}

/** The connection search opened with a request, which it searches at once. */
class ConnectionRequestScreen private constructor() {
    class Builder(val configuration: ScreenConfiguration) {
        var requestParams: TalnolorRequestParams? = null

        fun start(navigation: ScreenNavigation) {
            // Without request parameters nothing is started.
            val request = requestParams ?: return
            JourneyRequestBuilder().setRequest(request).setEnabled(true).start(navigation)
        }
    }
}
