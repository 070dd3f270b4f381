package talnolor

/** Marks a type that is part of the tracking API that the app's components build on. */
@Retention(AnnotationRetention.BINARY)
annotation class ApiMarker

/** A component that reports the items added to it and removed from it (BaseTrackingController). */
interface TrackingComponent

/** Where tracked items come from. */
interface TrackedSource

/** The item events of a tracked component. */
class ItemEvents {
    /** One tracked item. */
    open class Item
}

/** Hands the tracker's reports on for [source]. */
class TrackerCallback(val source: TrackedSource)

/** Tracks the items of a component through [callback] while [enabled]. */
class ItemTracker(val callback: TrackerCallback, val enabled: Boolean)
