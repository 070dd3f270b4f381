/*
 * Applies a waypoint's rotation, its optional override position, its selection and its visibility
 * to a map marker. Then, when live-map state and zoom are both known, it sets a two-bit state for
 * the info shown below the marker.
 */
package talnolor

import de.talnolor.maps.marker.MapMarker

fun MapMarker.setMarkerProperties(
    legIndex: Int,
    waypoint: OnlineWarning,
    overrideLocation: UsageLocation?,
    options: WarningDemoSectionBuilder
) {
    // A legIndex of -1 or less falls back to the waypoint's heading.
    val index = if (legIndex > -1) legIndex else waypoint.heading
    val direction = RotationUtils.toMarkerRotation(index)
    overrideLocation?.let { setPosition(it) }
    setRotation(direction - 45.0f)

    setSelected(options.isSelected(waypoint.waypointState.info?.id), options.context)
    // A null showAll counts as not true, so only the selected waypoint stays visible.
    setVisible(options.showAll == true || options.isSelected(waypoint.waypointState.info?.id))

    val liveMapState = options.liveMapState
    val zoom = options.zoom

    // Without both values, the below-marker info is left as it was.
    if (liveMapState == null || zoom == null)
        return

    // bit 0: service activated, bit 1: service highlighted
    val additionalInfosState = if (zoom.toInt() >= 10.0f) {
        val serviceIsActivated = if (liveMapState.status == LiveMapState.Status.Activated) 1 else 0
        val serviceIsHighlighted = if (liveMapState.details?.highlighted == true) 1 else 0
        serviceIsActivated or (serviceIsHighlighted shl 1)
    } else {
        0
    }
    this.setAdditionalInfosBelowVisible(additionalInfosState, options.context)
}
