/*
 * Builds two push screens in code, without layout files. PushListFragment reads every abo from the
 * PushRequest repository into a ListView, fills it again after Delete all finishes, and opens
 * AboOverviewFragment with the tapped abo's id under ABO_ID. The channels load into their own
 * adapter below the list. AboOverviewFragment looks that abo up, hands it to AboViewModel and
 * draws its views from aboLiveDataMapped. Its switch and button work runs in the view's lifecycle
 * scope, so it is cancelled once the view is destroyed.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.More
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.LinePushAbo
import de.talnolor.data.push.PushRequest
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import de.talnolor.utils.Text
import kotlinx.coroutines.launch

/**
 * The push alerts of the device (more menu entry "push"): a tapped abo opens its overview; Delete all removes them all;
 * below them the push channels (news alarms, ChannelListAdapter), each with its Delete.
 */
class PushListFragment : TalnolorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_more_push)
        val list = ListView(requireContext())
        val deleteAll = Button(requireContext()).apply { setText(R.string.haf_push_delete_all) }
        // Rebuilds the adapter and the click listener together, so a position always indexes the
        // same abos snapshot the rows were made from.
        fun show() {
            val abos = PushRequest.getInstance().repository.all()
            // The button's enabled state is whatever PushPauseMapper(0) returns for the abo list.
            // The cast throws if that result is not a Boolean.
            deleteAll.isEnabled = PushPauseMapper(0).invoke(abos) as Boolean
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, abos.map { it.title })
            list.setOnItemClickListener { _, _, position, _ ->
                val overview = AboOverviewFragment().apply { arguments = bundleOf(AboOverviewFragment.ABO_ID to abos[position].id) }
                (requireActivity() as NavigationActivity).screenNavigation().showScreen(overview, More, 7)
            }
        }
        deleteAll.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    // A CancellationException is rethrown so that a view torn down mid-delete does
                    // not show up as an error toast.
                    PushUtils.deleteAllAbos(requireContext())
                } catch (e: kotlinx.coroutines.CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
                }
                // The list is refilled after both success and failure, since a partial delete may
                // have removed some abos.
                show()
            }
        }
        // This is the first fill; after this only Delete all refreshes the list.
        show()
        val channels = ChannelListAdapter(requireContext(), viewLifecycleOwner.lifecycleScope)
        channels.load()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(deleteAll)
            addView(list)
            addView(RecyclerView(requireContext()).apply {
                // Views save their instance state only when they have an id, so this keeps the
                // channel list's scroll position.
                id = R.id.push_channel_list
                layoutManager = LinearLayoutManager(requireContext())
                adapter = channels
            })
        }
    }
}

/** One push abo (argument [ABO_ID]): its state, a switch that pauses it for today, its editor (interval abos), its deletion. */
class AboOverviewFragment : TalnolorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_more_push)
        // The view model is scoped to this fragment, so it outlives a rotation.
        val viewModel = ViewModelProvider(this)[AboViewModel::class.java]
        val aboId = AboIdArgumentProvider(this).invoke() as String?
        aboId?.let { PushRequest.getInstance().repository.get(it) }?.let(viewModel::setAbo)
        val title = TextView(requireContext())
        val state = TextView(requireContext())
        val status = TextView(requireContext())
        val pause = SwitchCompat(requireContext()).apply { setText(R.string.haf_push_pause) }
        val delete = Button(requireContext()).apply { setText(R.string.haf_push_delete) }
        val messages = ViewModelProvider(this)[PushMessageListViewModel::class.java]
        messages.alertDescription.observe(viewLifecycleOwner) { title.contentDescription = it }
        // A non-null interval text overrides the alert text; whichever of the two emits last sets
        // the description.
        messages.intervalDescription.observe(viewLifecycleOwner) { if (it != null) title.contentDescription = it }
        // Each new state first passes the abo to the messages view model, then refreshes all texts
        // and the switch.
        viewModel.aboLiveDataMapped.observe(viewLifecycleOwner) {
            messages.setAbo(it.abo)
            title.text = it.abo.title
            state.text = (PushPauseMapper(1).invoke(it.abo.isPaused) as Text).get(requireContext())
            status.text = PushMessageLambda(2, messages).invoke(it.abo) as String?
            pause.isChecked = it.abo.isPaused
        }
        pause.setOnCheckedChangeListener { button, checked ->
            viewLifecycleOwner.lifecycleScope.launch {
                // On Success the returned abo replaces the view model's copy. On Error a toast
                // shows and the switch flips back. Unchanged leaves the switch where the user put
                // it.
                when (val result = viewModel.loadAboState(checked)) {
                    is AboResult.Success -> viewModel.setAbo(result.abo)
                    is AboResult.Error -> {
                        Toast.makeText(requireContext(), result.text.get(requireContext()), Toast.LENGTH_LONG).show()
                        button.isChecked = !checked
                    }
                    AboResult.Unchanged -> {}
                }
            }
        }
        delete.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                // The abo is read when the button is tapped, not when the view is created.
                val abo = viewModel.aboLiveData.value
                if (abo is LinePushAbo) {
                    // A line's push goes through the line service, which reports back itself.
                    PushLineService(requireContext(), object : PushLineService.Callback {
                        override fun onUnsubscribed(lineId: String) = requireActivity().onBackPressedDispatcher.onBackPressed()

                        override fun onError(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                    }).remove(abo.lineId)
                    // Stops here so the generic unsubscribe below does not run for a line abo as
                    // well.
                    return@launch
                }
                try {
                    // With a null id nothing is unsubscribed, but the screen still closes.
                    aboId?.let { PushSubscribe(requireContext()).unsubscribe(it) }
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                } catch (e: PushException) {
                    Toast.makeText(requireContext(), e.errorMessage, Toast.LENGTH_LONG).show()
                }
            }
        }
        val edit = Button(requireContext()).apply {
            setText(R.string.haf_push_edit)
            // Visibility is decided once, when the view is created, from whatever abo the view
            // model holds after the lookup above.
            visibility = if (viewModel.aboLiveData.value is IntervalPushAbo) View.VISIBLE else View.GONE
            setOnClickListener {
                // The editor gets the same key with the same, possibly null, id.
                val editor = PushAboScreen().apply { arguments = bundleOf(ABO_ID to aboId) }
                (requireActivity() as NavigationActivity).screenNavigation().showScreen(editor, More, 7)
            }
        }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            listOf(title, state, status, pause, edit, delete).forEach(::addView)
        }
    }

    companion object {
        /**
         * The one key shared by PushListFragment, this screen and PushAboScreen for the abo id
         * argument.
         */
        const val ABO_ID = "de.talnolor.arguments.overview.ABO_ID"
    }
}
