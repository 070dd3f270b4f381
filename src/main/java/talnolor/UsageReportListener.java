/*
 * Sends an END_USAGE tracking event with the latitude and longitude of the usage location whenever
 * a usage arrives with a location; the event code is ignored.
 */
package talnolor;

public final class UsageReportListener implements UsageListener {
    public final TrackerHolder tracker;

    public UsageReportListener(TrackerHolder trackerHolder) {
        this.tracker = trackerHolder;
    }

    @Override
    public final void onUsage(int event, GeoPoint2 geoPoint) {
        UsageLocation usageLocation;
        // A null point, or a point without a usage location, sends nothing.
        if (geoPoint == null || (usageLocation = geoPoint.usageLocation) == null) {
            return;
        }
        Tracker tracker = this.tracker.getTracker();
        TrackingCoordinates coordinates = new TrackingCoordinates(Double.valueOf(usageLocation.getLatitude()), Double.valueOf(usageLocation.getLongitude()));
        tracker.track("END_USAGE", new TrackingParamsLambda(1, coordinates));
    }
}
