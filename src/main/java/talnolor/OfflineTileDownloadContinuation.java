/*
 * Continuation for a suspended OfflineTileArchiveUpdater.download call. It keeps the updater,
 * file, progress and result across suspensions and, on resume, re-enters download on the owning
 * updater.
 */
package talnolor;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.io.File;

@DebugMetadata(
        c = "de.talnolor.maps.utils.OfflineTileArchiveUpdater",
        f = "OfflineTileArchiveUpdater.kt",
        l = 73,
        m = "download-0E7RQCE"
)
public final class OfflineTileDownloadContinuation extends ContinuationImpl {

    public OfflineTileArchiveUpdater updater;
    public File file;
    public int label;
    /**
     * owner is fixed at construction and receives the resumed call, while updater is a separate
     * mutable slot.
     */
    public final OfflineTileArchiveUpdater owner;
    public Object result;
    public OfflineTileArchiveUpdater.Progress progress;

    public OfflineTileDownloadContinuation(
            final OfflineTileArchiveUpdater owner,
            final ContinuationImpl completion
    ) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final Object outcome;

        this.result = result;
        // The sign bit marks a resumption, while the lower bits keep the suspension point.
        this.label |= Integer.MIN_VALUE;
        outcome = owner.download(null, null, this);
        // The marker is passed through unwrapped so callers still see the suspension; only a
        // finished value is wrapped in ResultWrapper.
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ResultWrapper<>(outcome);
    }
}
