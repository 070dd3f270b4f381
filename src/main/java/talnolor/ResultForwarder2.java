/*
 * Passes a non-null location from a usage callback to the owner's target and ignores the kind; the
 * owner must be a LocationUsageHost.
 */
package talnolor;

public final class ResultForwarder2 implements UsageListener {
    public final Object owner;

    public ResultForwarder2(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onUsage(int kind, GeoPoint2 location) {
        if (location != null) {
            ((LocationUsageHost) this.owner).target.accept(location);
        }
    }
}
