/*
 * A Function0 whose invoke does one of two jobs, chosen by kind. Kind 0 flattens a
 * LazyListCollector's pending suppliers; any other kind reads the TrackingParam from a
 * TrackingFragment's arguments.
 */
package talnolor;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import de.talnolor.tracking.data.TrackingParam;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class DeferredValue implements Function0 {
    public final int kind;
    public final Object source;

    public DeferredValue(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        Object source = this.source;
        switch (this.kind) {
            case 0:
                LazyListCollector collector = (LazyListCollector) source;
                List pending = collector.pending;
                ArrayList arrayList = new ArrayList();
                int size = pending.size();
                for (int i = 0; i < size; i++) {
                    // Each pending entry is a Function0 that returns a list, and all results are
                    // concatenated in order into a fresh list.
                    CollectionsKt.addAll(arrayList, (List) ((Function0) pending.get(i)).invoke());
                }
                // pending is reset to the empty list, so a second call returns an empty result
                // instead of running the suppliers again.
                collector.pending = EmptyList.INSTANCE;
                return arrayList;
            default:
                boolean enabled = TrackingFragment.enabled;
                return (TrackingParam) BundleUtils.getParcelable(((TrackingFragment) source).requireArguments(), "de.talnolor.arguments.TRACKING_PARAM", TrackingParam.class);
        }
    }
}
