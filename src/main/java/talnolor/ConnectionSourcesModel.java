/*
 * Combines several debounced search sources into one set of observable outputs for results,
 * loading state, title and events. The constructor registers history, online and contacts sources
 * according to its flags. addSource stores a SourceHolder per source in sourceMap and connects
 * that source's observables to the mediators through per-source observers. setFilterText sends one
 * query to every source and starts its search, and cancelTimers stops pending work. updateTitle
 * picks a hint from the holders when a load is pending or the results are empty.
 */
package talnolor;

import kotlin.Unit;

import android.content.Context;

import de.talnolor.utils.livedata.Event;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

public final class ConnectionSourcesModel {
    public final MediatorData<ResultList> resultsLiveData = new MediatorData<>();
    public final MediatorData<Boolean> loadingLiveData = new MediatorData<>();
    public final MediatorData<Event<Unit>> eventLiveData = new MediatorData<>();
    public final MediatorData<CharSequence> titleLiveData = new MediatorData<>();
    /**
     * Keyed by SearchEntry.Source, with SourceHolder values; calling put again for the same source
     * replaces the earlier holder.
     */
    public final HashMap sourceMap = new HashMap<>();
    /**
     * Read by updateTitle: when true, a hint is looked for even if the results are not empty.
     */
    public boolean isPending = false;

    /**
     * Per-source state kept in sourceMap: items is what appendTo and hasResults read, and hintText
     * is what updateTitle reads.
     */
    public static final class SourceHolder {
        public CharSequence hintText;
        public ResultList items;
        public boolean hasError;
        public final DebouncedSearch source;

        public SourceHolder(DebouncedSearch debouncedSearch) {
            this.source = debouncedSearch;
        }
    }

    /**
     * History is added unless skipLocalSources is set, online only with includeOnline, and
     * contacts only when neither restricted nor skipLocalSources is set; for example,
     * includeOnline=true with restricted=true gives history and online.
     */
    public ConnectionSourcesModel(Context context, boolean includeOnline, boolean restricted, String s, String s1, boolean skipLocalSources) {
        if (!skipLocalSources) {
            addSource(SearchEntry.Source.HISTORY, new HistorySearch(context, restricted));
        }
        if (includeOnline) {
            DebouncedSearch onlineSearch = new OnlineSearch(context, 1000, restricted, false, s, s1);
            addSource(SearchEntry.Source.ONLINE, onlineSearch);
        }
        if (!restricted && !skipLocalSources) {
            SearchEntry.Source source = SearchEntry.Source.CONTACTS;
            addSource(source, new ContactsSearch(context));
        }
    }

    /**
     * Every source feeds results, title and loading; only the ONLINE source also feeds
     * eventLiveData.
     */
    public final void addSource(SearchEntry.Source source, DebouncedSearch debouncedSearch) {
        this.sourceMap.put(source, new SourceHolder(debouncedSearch));
        MediatorData<ResultList> results = this.resultsLiveData;
        ObservableValue observableValue = debouncedSearch.results;
        results.addSource(observableValue, new ResultsObserver(this, source));
        MediatorData<CharSequence> titles = this.titleLiveData;
        ObservableValue observableValue2 = debouncedSearch.hint;
        titles.addSource(observableValue2, new HintObserver(this, source));
        MediatorData<Boolean> loading = this.loadingLiveData;
        ObservableValue observableValue3 = debouncedSearch.loading;
        loading.addSource(observableValue3, new LoadingObserver(this, source));
        if (source == SearchEntry.Source.ONLINE) {
            MediatorData<Event<Unit>> events = this.eventLiveData;
            ObservableValue observableValue4 = debouncedSearch.events;
            events.addSource(observableValue4, new EventObserver(this));
        }
    }

    /**
     * The source must have been registered and its items set, otherwise get or addAll throws
     * NullPointerException.
     */
    public final void appendTo(ResultList resultList, SearchEntry.Source source) {
        resultList.addAll(((SourceHolder) this.sourceMap.get(source)).items);
    }

    /**
     * Cancels each source's pending search task and timer, then clears the timer field.
     */
    public final void cancelTimers() {
        for (SourceHolder sourceHolder : (Collection<SourceHolder>) this.sourceMap.values()) {
            DebouncedSearch debouncedSearch = sourceHolder.source;
            DebouncedSearch.SearchTask searchTask = debouncedSearch.searchTask;
            if (searchTask != null) {
                searchTask.cancel();
            }
            Timer timer = debouncedSearch.timer;
            if (timer != null) {
                timer.cancel();
            }
            debouncedSearch.timer = null;
        }
    }

    /**
     * Returns false both for a source that was never added and for one whose items are null or
     * empty.
     */
    public final boolean hasResults(SearchEntry.Source source) {
        SourceHolder sourceHolder = (SourceHolder) this.sourceMap.get(source);
        if (sourceHolder == null) {
            return false;
        }
        AbstractCollection abstractCollection = sourceHolder.items;
        if (abstractCollection != null && !abstractCollection.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * A null filter is sent as the empty string; search is then called on each source with the
     * same query.
     */
    public final void setFilterText(String str) {
        Iterator<SourceHolder> it = ((Collection<SourceHolder>) this.sourceMap.values()).iterator();
        while (it.hasNext()) {
            DebouncedSearch debouncedSearch = it.next().source;
            String query = "";
            if (str != null) {
                query = str;
            }
            debouncedSearch.query = query;
            debouncedSearch.search();
        }
    }

    public final void updateTitle() {
        ResultList value = this.resultsLiveData.getValue();
        CharSequence charSequence = null;
        // A null results value alone does not qualify; an empty list or a pending load does.
        if (this.isPending || (value != null && value.isEmpty())) {
            // The first holder with a non-empty hint wins, in HashMap iteration order, which need
            // not be the order in which sources were added.
            Iterator<SourceHolder> it = ((Collection<SourceHolder>) this.sourceMap.values()).iterator();
            while (true) {
                if (it.hasNext()) {
                    SourceHolder next = it.next();
                    CharSequence hint = next.hintText;
                    if (hint != null && hint.length() > 0) {
                        charSequence = next.hintText;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        MediatorData<CharSequence> titles = this.titleLiveData;
        // Sets the title only on a real change, with null treated as a value: null to null or
        // equal text does nothing, while null to text and text to null both update.
        if ((titles.getValue() == null && charSequence != null) || (titles.getValue() != null && !titles.getValue().equals(charSequence))) {
            titles.setValue(charSequence);
        }
    }
}
