/*
 * Holds the suspended state of the RSS repository's setVisited call, which walks items with an
 * iterator. The fields carry the current item, the collection, the iterator and the repository
 * across suspensions. invokeSuspend marks a resumption by setting label's sign bit and calls
 * setVisited with this continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.util.Iterator;

@DebugMetadata(c = "de.talnolor.data.rss.RssRepository", f = "RssRepository.kt", l = {320, 62, 66}, m = "setVisited")
public final class RssSetVisitedContinuation extends ContinuationImpl {
    public Object current;
    public Object items;
    public Iterator iterator;
    public de.talnolor.data.rss.RssRepository repository;
    public Object result;
    public int label;
    public final de.talnolor.data.rss.RssRepository owner;

    public RssSetVisitedContinuation(de.talnolor.data.rss.RssRepository rssRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = rssRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.setVisited(null, this);
    }
}
