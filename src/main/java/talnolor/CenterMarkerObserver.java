/*
 * Observer that negates a Boolean show-marker value and passes it to the map component as its hide
 * flag.
 */
package talnolor;

public final class CenterMarkerObserver implements ValueObserver {

    public final TalnolorViewFragment mapFragment;

    public CenterMarkerObserver(final TalnolorViewFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onChanged(final Object object) {
        final Boolean showMarker;

        showMarker = (Boolean) object;
        // Expects a non-null Boolean; null would throw on unboxing.
        this.mapFragment.getMapComponent().setHideCenterMarker(!showMarker);
    }
}
