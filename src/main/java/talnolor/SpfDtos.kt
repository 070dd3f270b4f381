package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The sharing provider's (SPF) data, as its service DTOs (DynamicUsageGraphicDto, Location2,
// UserNotifications, IokiBookingStateResponseProperties) name them.

/** A picture that the provider sends for a usage (main image, provider logo). */
@Serializable
@SerialName("de.talnolor.spf.service.DynamicGraphic")
class DynamicGraphic

/** The postal address of a sharing location. */
@Serializable
@SerialName("de.talnolor.spf.service.Address")
class Address

/** A point of a tracked usage, in degrees. */
@Serializable
@SerialName("de.talnolor.spf.service.TrackingCoordinates")
data class TrackingCoordinates(val latitude: Double? = null, val longitude: Double? = null)

/** One message of the provider to the user. */
@Serializable
@SerialName("de.talnolor.spf.service.NotificationItem")
class NotificationItem

/** The booking properties of an on-demand (ioki) ride: what its usage is. */
abstract class IokiBookingProperties {
    abstract fun usage(): IokiUsage?
}

@Serializable
@SerialName("de.talnolor.spf.service.IokiProvidedReferenceIds")
class IokiProvidedReferenceIds

@Serializable
@SerialName("de.talnolor.spf.service.IokiBookee")
class IokiBookee

@Serializable
@SerialName("de.talnolor.spf.service.IokiUsage")
class IokiUsage

@Serializable
@SerialName("de.talnolor.spf.service.IokiCancellation")
class IokiCancellation

/** The state of a sharing vehicle. */
enum class VehicleState { IN_USE }

/** How the steps of an operation's confirmation are shown. */
class StepConfig

/** A sharing booking's details: its [info]. */
class BookingDetails(val info: BookingInfo?)

/** The info elements of a booking. */
class BookingInfo(val elements: List<Any>?)

/** A booking's lock element: the lock of the vehicle ([value]). */
class LockElement(val value: LockValue?) {
    class LockValue(val feature: LockFeature?)

    /** What the lock offers, such as "analog_code_lock" or "fork_lock". */
    class LockFeature(val features: List<String>?)
}
