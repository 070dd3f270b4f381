/*
 * Holds the suspended state of RssRepository.clearPush. On resume, invokeSuspend stores the
 * incoming result in value, sets the top bit of suspendFlags and calls clearPush again with this
 * same object, returning whatever that call returns.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import de.talnolor.data.rss.RssRepository;

@DebugMetadata(c = "de.talnolor.data.rss.RssRepository", f = "RssRepository.kt", l = {320, 107, 108}, m = "clearPush")
public final class ClearPushContinuation extends ContinuationImpl {
    public ClearPush input;
    public Object result;
    public int suspendFlags;
    public final RssRepository repository;
    public Object value;

    public ClearPushContinuation(RssRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.repository.clearPush(this);
    }
}
