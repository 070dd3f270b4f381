/*
 * Binder stub that carries a map long-click listener under the descriptor of the remote listener
 * interface.
 */
package talnolor;

import de.talnolor.googlemap.component.GoogleMapComponent;
import android.os.Binder;

public final class MapLongClickListenerStub extends Binder {
    public final GoogleMapComponent.MapLongClickListener listener;

    public MapLongClickListenerStub(GoogleMapComponent.MapLongClickListener mapLongClickListener) {
        // This descriptor string identifies the interface for incoming transactions.
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
        this.listener = mapLongClickListener;
    }
}
