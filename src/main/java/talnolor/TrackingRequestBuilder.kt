/*
 * Builds one tracking upload from the current trip's stored location events, beacons and
 * check-outs, and returns it with a LastSentInfo snapshot of what it covers. buildTrackingRequest
 * first applies throttling and a 600-second gap since the last send or trip start, both skipped on
 * reSend. It then groups events into stop-anchored segments, merges related ones, turns them into
 * waypoints with long-seen vehicles, and keeps only the waypoints and events beyond what the
 * last-sent info covers. The throttling fields are read here but never assigned in this class.
 */
package talnolor

import java.util.Locale
import kotlin.math.abs
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

internal class TrackingRequestBuilder(
        val config: Configuration,
        dataVersion: DataVersion,
        currentTrip: CurrentTrip,
        val bundleBuilder: BundleBuilder
) {

    /**
     * Loaded once at construction; startTime and every request's access field come from this
     * snapshot.
     */
    val tripInfo = currentTrip.loadTripInfo()

    val currentTrip: CurrentTrip = currentTrip

    val dataVersion: DataVersion = dataVersion

    /**
     * An unparsable startedAt is logged and, like a null parse result, falls back to
     * TimeUtils.dateTimeOf(config).
     */
    val startTime: DateTimeValue = tripInfo.startedAt.let { value ->
        try {
            XDateTimes.parseIso8601(value)
        } catch (e: Throwable) {
            XDateTimes.logger.e { "dateTimeFromISO8601: $value: $e" }
            null
        }
    } ?: TimeUtils.dateTimeOf(config)

    var throttled = false

    /** After a failed upload no bundle is built before this time. */
    var throttledUntil: DateTimeValue? = null

    /**
     * Starts at construction time; a build while the clock reads earlier than this returns null.
     */
    var lastSentTime: DateTimeValue = DateParser.now()

    fun buildTrackingRequest(context: ContextHolder3, reSend: Boolean): Pair<TrackingRequest, BundleBuilder.LastSentInfo>? {
        // reSend skips both this throttle check and the 600-second spacing check below.
        if (!reSend && (throttled || throttledUntil.let { it != null && DateParser.now() < it })) {
            return null
        }

        // Prefers the in-memory info, else decodes the lastSent file as JSON; a missing file,
        // unreadable bytes or a decode failure all yield null, which is treated as nothing sent
        // yet.
        val lastSentInfo = bundleBuilder.lastSentInfo ?: run {
            val lastSentFile = bundleBuilder.lastSent
            if (lastSentFile.exists()) {
                val bytes = lastSentFile.read()
                if (bytes == null) {
                    TrackingLogs.logError { "Could not read last sent info" }
                    null
                } else {
                    try {
                        val text = bytes.decodeToString()
                        Json.decodeFromString(BundleBuilder.LastSentInfo.serializer().nullable, text)
                    } catch (e: Throwable) {
                        // Hand the error to every configured log sink under the "Tracking" tag
                        val message = { "Could not decode last sent info" }
                        if (LogConfig.minLevel.get() <= Level.ERROR) {
                            val formatted = LogConfig.getFormatter().formatError(message, "Tracking", e)
                            for (sink in LogConfig.getAppenders()) {
                                sink.error(formatted)
                            }
                        }
                        null
                    }
                }
            } else {
                null
            }
        }

        // Throttle all upload requests that are too close to the previous one.
        if (!reSend) {
            val now = DateParser.now()
            if (now < lastSentTime) {
                return null
            }
            // Example: last sent at 10:00:00, a call at 10:09:59 is 599 s later and returns null,
            // one at 10:10:00 proceeds; without any info the gap counts from startTime.
            if (now.secondsSince(lastSentInfo?.datetime
                            ?: startTime) < 600.0) {
                return null
            }
        }

        val events = bundleBuilder.events.readAll()
        val beacons = bundleBuilder.beacons.readAll()
        val checkOuts = bundleBuilder.checkOutInfo.readAll()

        // Null unless some journey feature is named easyconnect in any letter case, then a
        // single-entry map.
        val tweaks = currentTrip.journey.features?.takeIf { tweaks ->
            tweaks.any { it.name.lowercase(Locale.ROOT) == "easyconnect" }
        }?.let { tw -> mapOf("easyconnect" to "true") }

        val agreement = currentTrip.agreement()
        val device = DeviceInfoProvider.createDeviceInfo(ContextHolder(context.context)).let {
            TrackingRequest.Device(
                    os = "Android",
                    osVersion = it.version,
                    platform = it.deviceName,
                    model = it.deviceModel,
                    appVersion = it.appVersion,
                    dataVersion = dataVersion.version,
                    dataAgreementApp = it.appName,
                    dataAgreementServer = "CiBo",
                    dataAgreementVersionAccepted = "3.0.3",
                    dataAgreementAccepted = agreement.accepted,
                    firstAgreed = startTime,
                    eventRange = agreement.toBounds()
            )
        }
        val sentTime = TimeUtils.dateTimeOf(config)
        // A stop can be referenced only when it has an id or an extId; the later !! on extId
        // depends on this.
        val validStopPredicate = { stop: LocationEvent.StopInfo -> stop.id != null || stop.extId != null }

        if (events.isEmpty()) {
            return null
        }
        // An unchanged event count means nothing new was recorded; the code takes events as only
        // appended, so the first numEvents were already sent.
        if (lastSentInfo != null && lastSentInfo.numEvents == events.size) {
            return null
        }

        val normalizedEvents = (if (events.isEmpty()) sequenceOf() else sequence { yieldAll(events) }).toList()

        val waypoints: List<TrackingRequest.Waypoint> = if (normalizedEvents.any()) {
            // Each segment starts at an event that carries stops
            val segmentSequence = sequence {
                // Example: with stops on events 0, 3 and 5 of seven, this yields 0 until 3, 3
                // until 5 and 5..6; events before the first stop-carrying event join no segment.
                var start = -1
                for (index in normalizedEvents.indices) {
                    if (normalizedEvents[index].stops != null) {
                        if (start >= 0) {
                            yield(start until index)
                        }
                        start = index
                    }
                }
                if (start >= 0) {
                    yield(start..normalizedEvents.lastIndex)
                }
            }

            // Merge segments that continue at the stop where the previous segment started
            val segments = ArrayList<IntRange>()
            for (segment in segmentSequence) {
                if (segments.isEmpty()) {
                    segments.add(segment)
                    continue
                }
                val previous = segments.last()
                val previousStart = normalizedEvents[previous.first]
                val previousStop = previousStart.stops!!.first()
                val segmentStart = normalizedEvents[segment.first]
                val stops = segmentStart.stops!!
                // A segment whose start has no valid stop is dropped, events included.
                if (!stops.any { validStopPredicate(it) }) {
                    continue
                }
                // Stops match by id, or extId when id is null, against the first stop of the
                // previous segment's start.
                val sharesStop = stops.any { (it.id ?: it.extId) == (previousStop.id ?: previousStop.extId) }
                if (!sharesStop) {
                    segments.add(segment)
                    continue
                }
                val closeInTime = segmentStart.time.secondsSince(previousStart.time) < 600.0
                val startsAtStop = segmentStart.type == LocationEvent.EventType.Stop
                if (sharesStop) {
                    val first = previous.first
                    val last = segment.last
                    // A segment starting with a Stop event is folded into the previous one only
                    // when that one neither starts nor ends with a Stop; otherwise it is dropped.
                    if (startsAtStop) {
                        val previousEnd = normalizedEvents[previous.last]
                        if (previousStart.type != LocationEvent.EventType.Stop && previousEnd.type != LocationEvent.EventType.Stop) {
                            segments.removeAt(segments.lastIndex)
                            segments.add(first..last)
                        }
                        continue
                    }
                    // Example: previous segment 0..2 starts at stop A at 10:00, this one at 10:05
                    // shares A and is not a Stop event, so both become 0..4; at 10:11 it stays
                    // separate.
                    if (closeInTime) {
                        segments.removeAt(segments.lastIndex)
                        segments.add(first..last)
                        continue
                    }
                }
                segments.add(segment)
            }
            val mergedSegments = segments.toList()

            // Sum up how long each vehicle was seen between vehicle updates
            val vehicleDurations = LinkedHashMap<LocationEvent.Vehicle, Double>()
            var previousVehicles: List<LocationEvent.Vehicle> = emptyList()
            for (event in normalizedEvents) {
                if (event.type != LocationEvent.EventType.VehicleUpdate) {
                    continue
                }
                for (vehicle in previousVehicles) {
                    val duration = abs(vehicle.time.secondsSince(event.time))
                    vehicleDurations[vehicle] = (vehicleDurations[vehicle] ?: 0.0) + duration
                }
                previousVehicles = event.vehicles ?: emptyList()
            }
            val lastEvent = normalizedEvents.last()
            for (vehicle in previousVehicles) {
                val duration = abs(vehicle.time.secondsSince(lastEvent.time))
                vehicleDurations[vehicle] = (vehicleDurations[vehicle] ?: 0.0) + duration
            }
            // Only vehicles credited with more than 120 s in total, such as 90 s plus 60 s, are
            // named in waypoints.
            val longVehicles = vehicleDurations.filterValues { it > 120.0 }.keys

            mergedSegments.map { segment ->
                val segmentEvents = normalizedEvents.slice(segment)
                val start = segmentEvents.first()
                val last = segmentEvents.last()
                // A waypoint is closed only by a StopLost event or by a Stop event other than its
                // start; otherwise its end time and location stay null.
                val end = if (last.type == LocationEvent.EventType.StopLost || (last.type == LocationEvent.EventType.Stop && last != start)) last else null
                val startTime = start.time
                // Valid stops become StopInfos whose extId falls back to id, whose id is dropped
                // when it equals extId, and whose name falls back to fallbackName; duplicates by
                // extId keep the first.
                val stopInfos = start.stops!!
                        .filter { validStopPredicate(it) }
                        .groupBy { it.id }
                        .map { entry ->
                            entry.value.map { stop ->
                                val extId = (stop.extId ?: stop.id)!!
                                val id = if (extId == stop.id) null else stop.id
                                val name = (stop.name ?: stop.fallbackName)!!
                                val products = stop.products?.map { TrackingRequest.StopInfo.Product(it.category, it.name) }
                                TrackingRequest.StopInfo(name, extId, id, stop.coordinate?.y, stop.coordinate?.x, stop.distance, products)
                            }
                        }
                        .flatten()
                        .distinctBy { it.extId }
                // Takes the first vehicle of each event in the segment, keeps long-seen ones and
                // lists each name once in order of appearance.
                val vehicles = segmentEvents.asSequence()
                        .mapNotNull { it.vehicles?.firstOrNull() }
                        .filter { it in longVehicles }
                        .distinctBy { it.name }
                        .map { it.name }
                        .toList()
                TrackingRequest.Waypoint(startTime, end?.time, start.location, end?.location, stopInfos, vehicles)
            }
        } else {
            emptyList()
        }

        // Only the waypoints from the first one that differs from the last sent ones on
        var changed = false
        // Example: sent [A, B], now [A, B2, C] gives [B2, C]; now [A, B, C] gives [C] because
        // index 2 has no sent counterpart; identical lists give an empty list and the request
        // carries null.
        val newWaypoints = if (waypoints.isEmpty()) {
            emptyList()
        } else if (lastSentInfo != null) {
            val previousWaypoints = lastSentInfo.waypoints
            if (previousWaypoints.isNotEmpty()) {
                waypoints.filterIndexed { index, waypoint ->
                    if (changed) {
                        true
                    } else if (waypoint != previousWaypoints.getOrNull(index)) {
                        changed = true
                        true
                    } else {
                        false
                    }
                }
            } else {
                waypoints
            }
        } else {
            waypoints
        }

        // Events past the already sent count; non-empty when the stored count is below the current
        // one.
        val newEvents = if (lastSentInfo != null) events.subList(lastSentInfo.numEvents, events.size) else events
        val eventRange = TrackingRequest.EventRange(newEvents.first().time.toString(), newEvents.last().time.toString(), sentTime.toString())

        val trackingRequest = TrackingRequest(
                access = tripInfo.access,
                client = config.client.lowercase(Locale.ROOT),
                organization = config.organization.lowercase(Locale.ROOT),
                eventRange = eventRange,
                waypoints = newWaypoints.takeIf { it.isNotEmpty() },
                beacons = beacons.filter { it.time >= newEvents.first().time && it.time <= newEvents.last().time },
                device = device,
                locationEvents = newEvents,
                checkOuts = checkOuts.filter { it.time >= newEvents.first().time && it.time <= newEvents.last().time },
                tweaks = tweaks,
        )

        // Records the full event count and all waypoints, not only the new ones, so the next call
        // compares against everything built so far.
        val latestInfo = BundleBuilder.LastSentInfo(
                numEvents = events.size,
                waypoints = waypoints
        )
        return Pair(trackingRequest, latestInfo)
    }
}
