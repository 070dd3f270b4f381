/*
 * Continuation for a suspended KernelJourneyRepository.matchJourneys call: on resume it re-enters
 * that method and wraps a finished result in a ResultWrapper.
 */
package talnolor;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "de.talnolor.data.request.journey.KernelJourneyRepository",
        f = "KernelJourneyRepository.kt",
        l = 31,
        m = "matchJourneys-gIAlu-s"
)
public final class MatchJourneysContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public final KernelJourneyRepository repository;

    public MatchJourneysContinuation(
            final KernelJourneyRepository repository,
            final ContinuationImpl completion
    ) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final Object outcome;

        this.result = result;
        // The sign bit marks this continuation as resumed, while the lower bits keep the
        // suspension point.
        this.label |= Integer.MIN_VALUE;
        outcome = repository.matchJourneys(null, this);
        // The suspended marker must go back unwrapped so the caller sees the call is still
        // pending; wrapped, it would look like a finished value.
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ResultWrapper<>(outcome);
    }
}
