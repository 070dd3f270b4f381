/*
 * Builds map bitmap descriptors and the display data for a stop's arrival or departure time. The
 * bitmap path needs the factory field to be set before use. The time path picks the scheduled and
 * real-time entries for one direction and gets the delay from the formatter. It then turns that
 * into a state and texts for ShownTime.
 */
package talnolor

import android.graphics.Bitmap
import android.os.RemoteException
import de.talnolor.utils.DateTimeFormatter
import de.talnolor.utils.RealtimeFormatterBase
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text
import java.util.Objects

object RealtimeDisplayUtils {
    /**
     * Must be assigned before fromBitmap is called; while it is null, fromBitmap throws.
     */
    var factory: IBitmapDescriptorFactory? = null
    fun fromBitmap(image: Bitmap?): ClientHolder {
        // A null image fails here, before the factory is checked.
        Objects.requireNonNull(image, "image must not be null")
        return try {
            val descriptorFactory = factory
            Objects.requireNonNull(descriptorFactory, "IBitmapDescriptorFactory is not initialized")
            ClientHolder(descriptorFactory!!.fromBitmap(image))
        } catch (remoteException: RemoteException) {
            throw WrappedException(remoteException)
        }
    }


    /**
     * Returns null only when both the scheduled and the real-time entry are missing for the chosen
     * direction. Otherwise each text that cannot be built is null.
     */
    fun buildRealtimeInfo(stop: StopEvent, arrival: Boolean, referenceDate: DateValue, realtimeFormatter: RealtimeFormatterBase): ShownTime? {
        var stopTimeInfo: JourneyTimeEntry?
        var stopTimeInfo2: JourneyTimeEntry?
        if (arrival) {
            stopTimeInfo = stop.arrivalTime
            stopTimeInfo2 = if (stop.arrivalRealTime != null) stop.arrivalRealTime else null
        } else {
            stopTimeInfo = stop.departureTime
            stopTimeInfo2 = if (stop.departureRealTime != null) stop.departureRealTime else null
        }
        if (stopTimeInfo == null && stopTimeInfo2 == null) {
            return null
        }
        // The formatter compares the stop with referenceDate; a null result means the delay is
        // unknown.
        val delayMinutes: Int? = realtimeFormatter.getDelayMinutes(stop, referenceDate, arrival)
        val stopEventLoadState: Boolean = if (arrival) stop.arrivalDelayFlag else stop.departureDelayFlag
        var delayState: DelayState?
        delayState = if (delayMinutes == null) {
            DelayState.UNKNOWN
        } else {
            if (delayMinutes == 0) {
                DelayState.OKAY
            } else if (delayMinutes > 0) {
                DelayState.DELAY
            } else if (delayMinutes < 0) {
                DelayState.EARLY
            } else {
                DelayState.UNKNOWN
            }
        }
        // Null when only a real-time entry exists.
        val nominalTime: Text? = stopTimeInfo?.let { StringUtils.getStopTimeText(it, false) }
        val timeDescriptionText: Text = realtimeFormatter.getTimeDescriptionText(stop, referenceDate, arrival)
        // The real-time text needs both the entry and its time; an entry with no time shows no
        // real time.
        val realTime: Text? = if (stopTimeInfo2 != null && stopTimeInfo2.time != null) DateTimeFormatter.getTimeText(stopTimeInfo2.time) else null
        // The delay flag for the chosen direction goes with the minutes; for example, 3 minutes
        // and the arrival flag go to getDelayAsText(3, flag).
        val delayMinutesAsText: Text? = if (delayMinutes != null) realtimeFormatter.getDelayAsText(delayMinutes, stopEventLoadState) else null
        return ShownTime(nominalTime, timeDescriptionText, realTime, delayMinutesAsText, delayState)
    }
}
