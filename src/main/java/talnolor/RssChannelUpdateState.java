/*
 * Continuation state for RssRepository.update. It keeps the channel being updated across update's
 * two suspension points and calls update again when resumed.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import de.talnolor.data.rss.RssChannel;

@DebugMetadata(c = "de.talnolor.data.rss.RssRepository", f = "RssRepository.kt", l = {326, 327}, m = "update")
public final class RssChannelUpdateState extends ContinuationImpl {
    public RssChannel channel;
    public Object pendingResult;
    public int resumeLabel;
    public final de.talnolor.data.rss.RssRepository repository;

    public RssChannelUpdateState(de.talnolor.data.rss.RssRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.pendingResult = obj;
        // The sign bit tells the suspend function that it is being resumed.
        this.resumeLabel |= Integer.MIN_VALUE;
        // Passes nulls for the arguments because, on resumption, update reads the saved channel
        // and resumeLabel from this object.
        return this.repository.update(null, null, this);
    }
}
