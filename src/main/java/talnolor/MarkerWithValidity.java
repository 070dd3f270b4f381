package talnolor;

import de.talnolor.maps.marker.MapMarker;

/**
 * A map marker that exposes a state and can be flagged invalid.
 */
public interface MarkerWithValidity extends MapMarker {
    MarkerState getState();

    /**
     * Marks this Marker as invalid
     */
    void markInvalid();
}
