/*
 * Builds the cluster flyout view when invoked. It inflates the layout, attaches the state's
 * adapter to the location list, then submits one flyout item per cluster location. The adapter is
 * held by clusterState, so each invocation replaces the list it shows.
 */
package talnolor;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ClusterFlyoutViewFactory implements Function0 {
    public final Context context;
    public final ClusterFlyoutState clusterState;

    public ClusterFlyoutViewFactory(Context context, ClusterFlyoutState clusterState) {
        this.context = context;
        this.clusterState = clusterState;
    }

    @Override
    public final Object invoke() {
        View view = View.inflate(this.context, R.layout.haf_flyout_cluster, null);
        ((RecyclerView) view.findViewById(R.id.list_cluster_locations)).setAdapter(this.clusterState.adapter);
        Iterable<GeoPoint2> locations = (Iterable) this.clusterState.locations;
        Context context = this.context;
        // Presizes the list to the location count, or to 10 when the iterable is not a Collection.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(locations, 10));
        Iterator<GeoPoint2> it = locations.iterator();
        while (it.hasNext()) {
            arrayList.add(new LocationFlyoutItem(it.next(), context, true));
        }
        this.clusterState.adapter.submitList(arrayList);
        return view;
    }
}
