/*
 * Shows network plans in a RecyclerView with swipe-to-refresh. The view is inflated once and kept
 * in rootView, so the adapter, layout manager and listeners are set up only on the first
 * onCreateView. Every call then observes three sources. The combined network map and plan changes
 * rebuild the adapter's grouped item list on the IO dispatcher and swap it in on the main thread.
 * The NetworkMapWorker work status drives the refresh spinner. The worker's error codes reach
 * ErrorCodeCollector, which shows snackbars.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.LiveDataUtils
import de.talnolor.android.R
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.maps.NetworkMapWorker
import de.talnolor.tracking.Webbug
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkMapScreen : ScreenFragment() {
    var rootView: View? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var adapter: NotifyDataChangedJob? = null

    inner class Placeholder

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(context.getString(R.string.haf_nav_title_network_map))
        managesOwnTitle = true
        // The refresh menu action is added only when AppConfig enables it; it runs refreshView in
        // the fragment's lifecycle scope.
        if (AppConfig.instance.isNetworkMapRefreshEnabled()) addMenuAction(RefreshMenuAction(0) {
            lifecycleScope.launch { refreshView(this@NetworkMapScreen) }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is a fragment field, so a recreated view reuses the inflated hierarchy and the
        // existing adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.haf_screen_network_overview, container, false)
            swipeRefreshLayout = rootView?.findViewById(R.id.swipe_refresh)
            val recyclerView : RecyclerView? = rootView?.findViewById(R.id.list_networkplans)
            recyclerView?.layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.VERTICAL, false)
            recyclerView?.addItemDecoration(HeaderSpanLookup(recyclerView, inflater.context))
            swipeRefreshLayout?.let {
                it.setOnRefreshListener {
                    lifecycleScope.launch { refreshView(this@NetworkMapScreen) }
                }
                SwipeRefreshLayoutUtils.setSwipeRefreshColors(it)
                it.isEnabled = AppConfig.instance.isNetworkMapSwipeRefreshEnabled()
                // Both this observer and the work status observer below set isRefreshing, so
                // whichever changes last wins.
                NetworkPlans.refreshing.observe(viewLifecycleOwner, ObserverAdapter { refreshing ->
                    it.isRefreshing = refreshing == true
                })
            }

            val args = requireArguments()
            adapter = NotifyDataChangedJob(
                    context, args.getString("EXTRA_GROUP_PREFIX"),
                    args.getBoolean("EXTRA_SHOW_GROUPKEY")
            ).also {
                // Swipe refresh stays enabled only while the list is empty, overriding the
                // AppConfig setting after each update.
                it.onUpdated = { swipeRefreshLayout?.isEnabled = it.items.isEmpty() }
                it.placeholder = Placeholder()
                it.errorHandler = DownloadErrorHandler(this)
            }
            recyclerView?.adapter = adapter
        }
        // Unlike the setup above, these observers are registered on every onCreateView and bound
        // to the new view lifecycle.
        val context = requireContext()
        multiMapLiveData(NetworkMapProvider.loadNetworkMap(context), NetworkPlans.planChanges, PlanListMapper(context)).observe(viewLifecycleOwner, ObserverAdapter {
            lifecycleScope.launch {
                // the item lists are rebuilt off the main thread
                withContext(Dispatchers.IO) {
                    val adapter = this@NetworkMapScreen.adapter ?: return@withContext
                    val items = LinkedList<Any>()
                    val headerPositions = LinkedList<Int>()
                    val adapterContext = adapter.context
                    for ((key, value) in NetworkPlans.getGroups(adapterContext)) {
                        // When no network map is loaded, groups whose key lacks the configured
                        // prefix are skipped. With a map loaded, every group is kept, but only
                        // plans with no tags remain.
                        if (NetworkMapProvider.loadNetworkMap(adapterContext).getValue() == null &&
                                adapter.groupPrefix != null &&
                                !key.startsWith(adapter.groupPrefix!!)
                        ) continue
                        val elements = NetworkPlans.getPlans(adapterContext, key, null).toMutableList()
                        if (NetworkMapProvider.loadNetworkMap(adapterContext).getValue() != null) elements.retainAll { element ->
                            element.tags.isEmpty()
                        }
                        // A header is inserted only for groups that still have plans, and its
                        // index is recorded. E.g. groups of 2 and 3 plans give headers at
                        // positions 0 and 3.
                        if (adapter.showGroupKey && elements.isNotEmpty()) {
                            items.add(value)
                            headerPositions.add(items.size - 1)
                        }
                        items.addAll(elements)
                    }
                    withContext(Dispatchers.Main) {
                        adapter.items = items
                        adapter.headerPositions = headerPositions
                        // notified in the same main-thread step as the swap of the lists
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
        val workContext = requireContext()
        WorkStatusSupport.prepare()
        // The status starts idle and is fed by the deduplicated WorkInfo list for the worker's
        // name. Any non-idle value shows the spinner.
        val workStatus = MediatorLiveData(IdleWorkStatus)
        val workManager = WorkManagerImpl.getInstance(workContext)
        val workInfos = LiveDataUtils.dedupedMappedLiveDataFor(
            workManager.workDatabase.workSpecDao().getWorkStatusPojoLiveDataForName(NetworkMapWorker.NAME), WorkSpec.WORK_INFO_MAPPER, workManager.workTaskExecutor
        )
        workStatus.addSource(workInfos, WorkStatusObserver(WorkStatusUpdate(workStatus)))
        workStatus.observe(viewLifecycleOwner, ObserverAdapter {
            swipeRefreshLayout?.isRefreshing = it != IdleWorkStatus
        })
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs in the view lifecycle's scope.
            NetworkMapWorker.errorCodes.collect(ErrorCodeCollector(this@NetworkMapScreen))
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "networkmaps-main")
    }
}
