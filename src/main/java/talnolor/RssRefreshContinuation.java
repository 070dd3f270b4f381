/*
 * Holds the suspended state of RssRepository.refreshSingleRssChannel between suspension points. It
 * keeps the repository, a channel, two untyped values, a Mutex, the state label and the last
 * result. On resumption, invokeSuspend stores the result and re-enters refreshSingleRssChannel
 * with this object as its continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.sync.Mutex;

@DebugMetadata(c = "de.talnolor.data.rss.RssRepository", f = "RssRepository.kt", l = {200, 320, 202}, m = "refreshSingleRssChannel")
public final class RssRefreshContinuation extends ContinuationImpl {
    public de.talnolor.data.rss.RssRepository L$0;
    public Object L$1;
    public de.talnolor.data.rss.RssChannel L$2;
    public Object L$3;
    public Mutex L$4;
    public Object result;
    public int label;
    public final de.talnolor.data.rss.RssRepository this$0;

    public RssRefreshContinuation(de.talnolor.data.rss.RssRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit marks this call as a resumption, while the lower bits keep the state
        // number.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refreshSingleRssChannel(null, null, this);
    }
}
