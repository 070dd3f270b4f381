/*
 * Holds the inputs of a results page and turns a list of map elements into a MapConfig that it
 * reports through the callback. The dispatcher is always the default coroutine dispatcher, not a
 * constructor argument.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Dispatchers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineDispatcher;

public final class ResultsPageState {
    public final SearchRequest request;
    public final ConnectionState repository;
    public final MapConfig config;
    public final boolean isEnabled;
    public final boolean isLoading;
    public final FilterSet filters;
    public final Sorter sorter;
    public final Timetable timetable;
    public final Settings settings;
    public final CoroutineDispatcher dispatcher;
    public final Function1<MapConfig, Unit> onResult;
    public final int pageSize;

    public ResultsPageState(ConnectionState connectionState, SearchRequest searchRequest, MapConfig mapConfig, boolean isLoading, boolean isEnabled, FilterSet filterSet, Sorter sorter, Timetable timetable, Settings settings, MapConfigCallback callback, int pageSize) {
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        this.repository = connectionState;
        this.request = searchRequest;
        this.config = mapConfig;
        this.isLoading = isLoading;
        this.isEnabled = isEnabled;
        this.filters = filterSet;
        this.sorter = sorter;
        this.timetable = timetable;
        this.settings = settings;
        this.dispatcher = defaultDispatcher;
        this.onResult = callback;
        this.pageSize = pageSize;
    }

    public final void submitRequest(List<? extends MapElement> list) {
        MapConfigBuilder builder = this.repository.mapConfigBuilder;
        // The list is copied so the caller's list stays unchanged, then a BaseMapElement goes
        // first: [a, b] becomes [base, a, b] before building.
        List elements = CollectionsKt.toMutableList((Collection) list);
        elements.add(0, new BaseMapElement());
        MapConfig mapConfig = builder.build(elements);
        // The callback runs at once on the calling thread; the stored dispatcher is not used here.
        this.onResult.invoke(mapConfig);
    }

    /**
     * The no-argument constructor always throws NullPointerException, so instances come only from
     * the full constructor.
     */
    public ResultsPageState() {
        throw null;
    }
}
