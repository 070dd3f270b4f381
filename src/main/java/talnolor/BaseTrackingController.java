/*
 * Base for controllers that keep an enabled flag and an ItemTracker built from the source and that
 * flag. Subclasses handle item add and remove events.
 */
package talnolor;

@ApiMarker
public abstract class BaseTrackingController implements TrackingComponent {
    public final boolean enabled;
    public final ItemTracker tracker;

    public abstract void onItemAdded(ItemEvents.Item item);

    public abstract void onItemRemoved(ItemEvents.Item item);

    public BaseTrackingController(boolean enabled, TrackedSource source) {
        this.enabled = enabled;
        this.tracker = new ItemTracker(new TrackerCallback(source), enabled);
    }
}
