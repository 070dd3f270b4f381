/*
 * Holds the parameters of a journey request (start, target, via and anti-via slots, preferred
 * stations, filters and flags) and converts them to and from key/value forms. Each with* method
 * builds a new instance through copyWith, which re-runs the constructor and then re-applies this
 * instance's options, so callers never change an existing object. The constructor pads or cuts the
 * via lists to fixed slot counts taken from configuration, and every later step relies on those
 * sizes. toMap and toEncodedString write the fields under keys gated by bit flags, and
 * Builder.applyMap reads such string entries back into a Builder whose build() yields a new
 * instance. RequestParamsParser creates instances from a serialized string, from a reference
 * connection or from a segmented start string.
 */
package talnolor

import android.text.TextUtils
import android.util.Log
import de.talnolor.app.MainConfig
import de.talnolor.utils.ByteArrayTools

/**
 * Parameters without val go to RequestParams or are only used to seed the padded via properties
 * declared below, which shadow the constructor arguments of the same name.
 */
class TalnolorRequestParams @JvmOverloads constructor(
    startLocation: GeoPoint2? = null,
    val targetLocation: GeoPoint2? = null,
    date: DateTimeValue? = null,
    arrival: Boolean = true,
    productMask: ProductMask? = null,
    requestOptions: RequestOptions? = null,
    requestConfig: RequestConfig? = null,
    viaLocations: List<GeoPoint2?> = emptyList(),
    viaDurations: List<Int> = emptyList(),
    antiViaLocations: List<GeoPoint2?> = emptyList(),
    val preferredStartStations: List<GeoPoint2> = emptyList(),
    val preferredTargetStations: List<GeoPoint2> = emptyList(),
    val requestVariant: String? = null,
    val sotRequest: Boolean = false,
    val period: Int = 0,
    viaLocationLimit: Int = -1,
    antiViaLocationLimit: Int = -1,
    val vnParameter: String? = null,
    val extraParameter: String? = null,
    val journeyFilterLines: List<String> = emptyList(),
    val journeyFilterLinesInclude: Boolean = true,
    val reduceResults: Boolean = true,
    val compactResults: Boolean = true,
    val pushJourneyFilters: List<PushJourneyFilter> = emptyList(),
    val requestType: RequestType = RequestType.NORMAL,
) : RequestParams(startLocation, date, arrival, productMask, requestOptions, requestConfig) {

    companion object {
        /**
         * Read once from MainConfig when the class is initialised, so changing the configuration
         * later does not resize the slot lists of new instances.
         */
        @JvmField
        val MAX_VIAS: Int = MainConfig.instance.maxViaLocations()
        /**
         * Falls back to 0 when the property is absent, which makes antiViaLocations an empty list
         * and drops every anti-via passed to the constructor.
         */
        @JvmField
        val MAX_ANTI_VIAS = MainConfig.instance.properties.getInt("MAX_ANTI_VIAS", 0)
        @JvmField
        val MAX_PREFERRED_STATIONS = MainConfig.instance.properties.getInt("LOCATION_MAX_PREFERRED_STATIONS", 0)

        /**
         * Moves all non-null points ahead of the nulls while keeping both the size and the
         * relative order, e.g. [null, A, null, B] becomes [A, B, null, null].
         */
        private fun List<GeoPoint2?>.nonNullFirst() : List<GeoPoint2?> {
            val (notNullLoc, nullLoc) = this.partition { it != null }
            return notNullLoc + nullLoc
        }
    }

    /**
     * Treats the whole map as options and applies them to a copy; it does not go through
     * Builder.applyMap, so location and via keys in the map are not parsed here.
     */
    override fun applyMap(map: LinkedHashMap<String, Any?>): RequestParams =
        withOptions(map)

    /* viaLocations is returned as a list of size `MAX_VIAS` and any elements that are not replaced by
         * elements from the original list, is `null`.
         */
    val viaLocations: List<GeoPoint2?> = (0 until MAX_VIAS).map { viaLocations.getOrNull(it) }
    /**
     * Padded to MAX_VIAS like viaLocations, with 0 for missing slots, so viaDurations[i] always
     * belongs to viaLocations[i]; surplus durations beyond MAX_VIAS are dropped.
     */
    val viaDurations: List<Int> =
        (0 until MAX_VIAS).map { index ->
            if (index in viaDurations.indices) {
                viaDurations[index]
            } else {
                0
            }
        }
    /**
     * Padded or cut to MAX_ANTI_VIAS in the same way, with null in unused slots.
     */
    val antiViaLocations: List<GeoPoint2?> = (0 until MAX_ANTI_VIAS).map { antiViaLocations.getOrNull(it) }
    /**
     * This is the slot count, not the number of vias that are set; with MAX_VIAS = 3 and one via
     * set, it is still 3.
     */
    val viaCount: Int = MAX_VIAS
    val viaLocationLimit = viaLocationLimit
    val antiViaLocationLimit = antiViaLocationLimit

    /**
     * Rebuilds the locations from a map keyed like the one toMap writes, while the Builder copies
     * every other field, including viaDurations, from this instance.
     */
    override fun withLocationsFromMap(locations: Map<String, GeoPoint2>): RequestParams {
        val builder = Builder(this)
        // Start is kept when the key is absent, but target below is replaced even then and becomes
        // null.
        if (locations.containsKey("startLocation")) {
            builder.startLocation = locations["startLocation"]
        }
        builder.targetLocation = locations["targetLocation"]
        // collectNumberedLocations stops at the first missing index, so with viaLocation.0 and
        // viaLocation.2 present only the first via is taken; build() pads the list back to
        // MAX_VIAS.
        builder.setViaLocations(Builder.collectNumberedLocations(MAX_VIAS, "viaLocation.", locations))
        builder.antiViaLocations = ArrayList(
            Builder.collectNumberedLocations(MAX_ANTI_VIAS, "antiViaLocation.", locations).filterNotNull()
        )
        builder.preferredStartStations =
            Builder.collectNumberedLocations(MAX_PREFERRED_STATIONS, "prefS.", locations).filterNotNull()
        builder.preferredTargetStations =
            Builder.collectNumberedLocations(MAX_PREFERRED_STATIONS, "prefT.", locations).filterNotNull()
        return builder.build()
    }

    /**
     * Only start and target change; vias, durations, options and the other fields carry over
     * through copyWith.
     */
    fun withStartAndTarget(startLocation: GeoPoint2?, targetLocation: GeoPoint2?): TalnolorRequestParams {
        return copyWith(startLocation = startLocation, targetLocation = targetLocation)
    }

    fun withOptions(options: Map<String, Any?>): TalnolorRequestParams {
        // copyWith has already applied this instance's options; the given map is applied
        // afterwards, so its entries are layered on top of them.
        return copyWith().apply {
            applyOptions(options)
        }
    }

    /**
     * Returns the padded list, so callers see MAX_ANTI_VIAS entries with nulls for unused slots.
     */
    override val antiVias: List<GeoPoint2?> get() = antiViaLocations

    override fun getVia(index: Int): GeoPoint2? = getViaLocation(index)

    /**
     * An index outside 0 until MAX_ANTI_VIAS matches no element, so the result holds the same
     * anti-vias as before.
     */
    fun withAntiViaLocationAt(index: Int, point: GeoPoint2?): TalnolorRequestParams =
        copyWith(antiViaLocations = antiViaLocations.mapIndexed { i, x -> if (i == index) point else x })

    /**
     * Returns null both for an empty slot and for an index outside the slot range.
     */
    fun getViaLocation(index: Int): GeoPoint2? {
        return viaLocations.getOrNull(index)
    }

    /**
     * Returns 0 for an index outside the slots, which is the same value an unset slot holds.
     */
    fun getViaDuration(index: Int): Int {
        return if (index in viaDurations.indices) {
            viaDurations[index]
        } else {
            0
        }
    }

    /**
     * Moves set vias to the front and keeps each duration with its location, e.g. vias [null, A,
     * null, B] with durations [5, 10, 0, 20] give vias [A, B, null, null] and durations [10, 20,
     * 5, 0]; anti-vias are compacted too.
     */
    fun withViaLocationsCompacted(): TalnolorRequestParams {
        // For consistency, we have to modify both viaDurations and viaLocations at the same time
        val compactDuration = viaDurations.zip(viaLocations).map {
            // Location first, so that the partition below can test it while the duration travels
            // along.
            Pair(it.second, it.first)
        }
                // durations of non-null locations first
                .partition {
                    // partition is stable, so set vias keep their relative order and match the
                    // order nonNullFirst gives viaLocations.
                    it.first != null
                }
                .let { (notNullLoc, nullLoc) ->
                    notNullLoc.map { i -> i.second } to nullLoc.map { i -> i.second }
                }
                .let { (notNullLoc, nullLoc) ->
                    notNullLoc + nullLoc
                }

        // Both lists keep MAX_VIAS entries, so the constructor pads nothing and the pairing of
        // slot and duration holds.
        return copyWith(
            viaDurations = compactDuration,
            viaLocations = viaLocations.nonNullFirst(),
            antiViaLocations = antiViaLocations.nonNullFirst()
        )
    }

    /**
     * Reverses the route: start and target change places, as do the two preferred-station lists,
     * and the via stops run in reverse order, all through a round trip via RequestConverter.
     */
    fun withRequestConfigReset(): TalnolorRequestParams {
        val state = RequestConverter.toRequest(this)
        // Reversed so that the stop nearest the old target comes first once target becomes the new
        // start.
        val viaStops = state.viaStops.reversed()
        // start and target as well as their preferred stations are swapped
        return RequestConverter.toRequestParams(
            state.copy(
                startLocation = state.targetLocation,
                targetLocation = state.startLocation,
                viaStops = viaStops,
                preferredStartStations = state.preferredTargetStations,
                preferredTargetStations = state.preferredStartStations
            )
        )
    }

    /**
     * Replaces one via slot and resets its duration, so a new location never inherits the stay
     * time of the old one; an index outside the slots leaves both lists as they were.
     */
    fun withViaLocationAt(index: Int, point: GeoPoint2?): TalnolorRequestParams {
        return withViaLocationsAll(
            viaLocations.mapIndexed { i, x ->
                if (i == index) {
                    point
                } else {
                    x
                }
            },
            viaDurations.mapIndexed { i, x ->
                if (i == index) {
                    // Duration for the replaced slot; the other slots keep theirs.
                    0
                } else {
                    x
                }
            }
        )
    }

    /**
     * Both lists are handed over together so that copyWith keeps location and duration aligned by
     * slot.
     */
    private fun withViaLocationsAll(viaLocations: List<GeoPoint2?>, viaDurations: List<Int>): TalnolorRequestParams {
        return copyWith(viaLocations = viaLocations, viaDurations = viaDurations)
    }

    override fun toMap(flags: Int): LinkedHashMap<String, Any?> {
        // The parent's entries come first; the keys written below are added to that same map.
        val map = super.toMap(flags)
        // 0x100: skip target
        if ((flags and 0x100) == 0 && targetLocation != null) {
            // A null target writes no key, and withLocationsFromMap will then set the target to
            // null.
            map["targetLocation"] = targetLocation
        }
        // 0x10: skip vias
        if ((flags and 0x10) == 0) {
            // Keys are numbered after dropping nulls, so the gaps close: vias [null, A, null, B]
            // give viaLocation.0 = A and viaLocation.1 = B.
            viaLocations.filterNotNull().forEachIndexed { i, location ->
                map["viaLocation.$i"] = location
            }
            // Anti-vias share the 0x10 flag with the vias and are renumbered the same way.
            antiViaLocations.filterNotNull().forEachIndexed { i, location ->
                map["antiViaLocation.$i"] = location
            }
        }
        // 0x2000: skip preferred stations
        if ((flags and 0x2000) == 0) {
            // Preferred stations have no null entries, so their index is written as is, and
            // collectNumberedLocations can read them back without a gap.
            for (i in preferredStartStations.indices) {
                map["prefS.$i"] = preferredStartStations[i]
            }
            for (i in preferredTargetStations.indices) {
                map["prefT.$i"] = preferredTargetStations[i]
            }
        }
        return map
    }

    /**
     * Emits one key=value line per field; flags bits suppress groups, e.g. 0x10 vias, 0x200 the
     * whole block of request options, 0x800 period and push filters.
     */
    override fun toEncodedString(flags: Int): String {
        // Initial capacity only; the builder grows beyond 2048 characters if needed.
        val builder = StringBuilder(2048)
        // Always the first line of the result, ahead of whatever the parent writes.
        builder.append("type=0\n")
        builder.append(super.toEncodedString(flags))

        // Read into a local once; NORMAL writes no line, and Builder.applyMap falls back to NORMAL
        // when the key is absent.
        val requestType = requestType
        if (requestType != RequestType.NORMAL) {
            builder.append("requestType=")
            builder.append(requestType.name)
            builder.append("\n")
        }

        // Via locations are not written here, only their durations; with 0x10 set neither appears.
        if ((flags and 0x10) == 0) {
            // viaDurations always has MAX_VIAS entries, so the slot index stays in range; one duration line is
            // written per non-null via, numbered 0 upwards like the viaLocation keys in toMap.
            viaLocations.withIndex().filter { it.value != null }.forEachIndexed { i, via ->
                builder.append("viaDuration.")
                builder.append(i)
                builder.append("=")
                // E.g. vias [null, A, B] with durations [0, 7, 3] write viaDuration.0=7 and
                // viaDuration.1=3, the stay times of A and B.
                builder.append(
                    viaDurations[via.index]
                )
                builder.append("\n")
            }
        }
        // Every line up to the end of the method is inside this check, so flag 0x200 drops them
        // all, including journeyFilterLinesInclude.
        if ((flags and 0x200) == 0) {
            // Both null and the empty string write nothing, so Builder.applyMap reads the variant
            // back as null.
            if ((flags and 0x40) == 0 && requestVariant != null && requestVariant != "") {
                builder.append("requestVariant=")
                builder.append(requestVariant)
                builder.append("\n")
            }
            // Written as 1 or 0; the parser treats only "1" as true.
            if ((flags and 0x1000) == 0) {
                builder.append("sotrequest=")
                builder.append(if (sotRequest) "1" else "0")
                builder.append("\n")
            }
            if ((flags and 0x800) == 0) {
                builder.append("period=")
                builder.append(period)
                builder.append("\n")
            }
            // Flag 8 suppresses this line, and a null vnParameter writes nothing.
            if ((flags and 8) == 0 && vnParameter != null) {
                builder.append("vnparameter=")
                builder.append(vnParameter)
                builder.append("\n")
            }
            // Written even when there are no filter lines, so the include setting survives a round
            // trip.
            builder.append("journeyFilterLinesInclude=")
            builder.append(if (journeyFilterLinesInclude) "1" else "0")
            builder.append("\n")
            if (journeyFilterLines.isNotEmpty()) {
                builder.append("journeyFilterLines=")
                // Lines are joined with commas, and Builder.applyMap splits on the same separator.
                builder.append(ByteArrayTools.toString(journeyFilterLines.toTypedArray(), ","))
                builder.append("\n")
            }
            // push journey filters share the flag of the period
            if ((flags and 0x800) == 0) {
                if (pushJourneyFilters.isNotEmpty()) {
                    builder.append("pushJourneyFilters=")
                    // Each filter becomes id:priority:query:extra:suffix, with null query or extra
                    // written as an empty field, and the filters are joined with commas.
                    builder.append(
                        ByteArrayTools.toString(
                            pushJourneyFilters.map {
                                "${it.id}:${it.priority}:${it.query ?: ""}:${it.extra ?: ""}:${it.suffix}"
                            }.toTypedArray(),
                            ","
                        )
                    )
                    builder.append("\n")
                }
            }
        }
        return builder.toString()
    }

    /** The params with [booleanFlag] as their departure/arrival flag (true: arrival). */
    fun copy(booleanFlag: Boolean): TalnolorRequestParams = copyWith(arrival = booleanFlag)

    /**
     * Each argument defaults to the current value; sotRequest, vnParameter, extraParameter,
     * antiViaLocationLimit, the result flags, push filters and the request options and config are
     * always taken from this instance.
     */
    internal fun copyWith(
        startLocation: GeoPoint2? = this.startLocation,
        targetLocation: GeoPoint2? = this.targetLocation,
        date: DateTimeValue? = this.date,
        arrival: Boolean = this.arrival,
        productMask: ProductMask? = this.productMask,
        viaLocations: List<GeoPoint2?> = this.viaLocations,
        viaDurations: List<Int> = this.viaDurations,
        antiViaLocations: List<GeoPoint2?> = this.antiViaLocations,
        preferredStartStations: List<GeoPoint2> = this.preferredStartStations,
        preferredTargetStations: List<GeoPoint2> = this.preferredTargetStations,
        requestVariant: String? = this.requestVariant,
        period: Int = this.period,
        viaLocationLimit: Int = this.viaLocationLimit,
        journeyFilterLines: List<String> = this.journeyFilterLines,
        journeyFilterLinesInclude: Boolean = this.journeyFilterLinesInclude,
        requestType: RequestType = this.requestType,
    ): TalnolorRequestParams {
        // Going through the constructor pads or cuts the via lists again, so a list longer than
        // the slot count passed here is cut to MAX_VIAS entries.
        return TalnolorRequestParams(
            startLocation = startLocation,
            targetLocation = targetLocation,
            date = date,
            arrival = arrival,
            productMask = productMask,
            requestOptions = requestOptions,
            requestConfig = requestConfig,
            viaLocations = viaLocations,
            viaDurations = viaDurations,
            antiViaLocations = antiViaLocations,
            preferredStartStations = preferredStartStations,
            preferredTargetStations = preferredTargetStations,
            requestVariant = requestVariant,
            sotRequest = sotRequest,
            period = period,
            viaLocationLimit = viaLocationLimit,
            antiViaLocationLimit = antiViaLocationLimit,
            vnParameter = vnParameter,
            extraParameter = extraParameter,
            journeyFilterLines = journeyFilterLines,
            journeyFilterLinesInclude = journeyFilterLinesInclude,
            reduceResults = reduceResults,
            compactResults = compactResults,
            pushJourneyFilters = pushJourneyFilters,
            requestType = requestType
        ).apply {
            // Copies the options of the source instance into the new one, so no with* method loses
            // them.
            applyOptions(this@TalnolorRequestParams.options)
        }
    }

    /**
     * A null source gives empty lists and default values, which build() pads to the slot counts.
     */
    class Builder(hrp: TalnolorRequestParams?) : RequestParams.Builder(hrp) {
        /**
         * Declared var fields can be changed before build(); the val fields further down stay as
         * taken from the source instance.
         */
        var targetLocation: GeoPoint2? = hrp?.targetLocation
        var viaLocations: ArrayList<GeoPoint2?> =
                if (hrp != null) ArrayList(hrp.viaLocations) else ArrayList()
        var viaDurations: ArrayList<Int> =
                if (hrp != null) ArrayList(hrp.viaDurations) else ArrayList()
        var antiViaLocations: ArrayList<GeoPoint2?> =
                if (hrp != null) ArrayList(hrp.antiViaLocations) else ArrayList()
        var preferredStartStations: List<GeoPoint2> = hrp?.preferredStartStations ?: emptyList()
        var preferredTargetStations: List<GeoPoint2> = hrp?.preferredTargetStations ?: emptyList()
        var requestVariant: String? = hrp?.requestVariant
        var sotRequest: Boolean = hrp?.sotRequest ?: false
        var period: Int = hrp?.period ?: 0
        /**
         * Fixed at the source's value, or -1 without one, because applyMap offers no way to change
         * it.
         */
        val viaLocationLimit: Int = hrp?.viaLocationLimit ?: -1
        val antiViaLocationLimit: Int = hrp?.antiViaLocationLimit ?: -1
        var vnParameter: String? = hrp?.vnParameter
        val extraParameter: String? = hrp?.extraParameter
        var journeyFilterLinesInclude: Boolean = hrp?.journeyFilterLinesInclude ?: true
        val reduceResults: Boolean = hrp?.reduceResults ?: true
        val compactResults: Boolean = hrp?.compactResults ?: true
        var journeyFilterLines: List<String> = hrp?.journeyFilterLines ?: emptyList()
        var pushJourneyFilters =
            hrp?.pushJourneyFilters ?: emptyList()
        var requestType = hrp?.requestType ?: RequestType.NORMAL

        /**
         * Starts from defaults, as if null were passed.
         */
        constructor() : this(null)

        /**
         * Copies the list, so later changes to the argument do not reach the Builder.
         */
        fun setViaLocations(viaLocations: List<GeoPoint2?>) {
            this.viaLocations = ArrayList(viaLocations)
        }

        /**
         * Reads the string map that toEncodedString and toMap produce; super runs first so that
         * the fields of RequestParams are set before the ones below.
         */
        override fun applyMap(map: Map<String, @JvmSuppressWildcards Any?>) = apply {
            super.applyMap(map)
            // Set from the map on every call, so a map without the key does not keep the target
            // copied from the source.
            targetLocation = LocationStrings.parse(map["targetLocation"] as String?)
            // Fresh lists replace the copied ones, so vias of the source instance are dropped even
            // when the map has none.
            val viaLocations = ArrayList<GeoPoint2?>()
            val viaDurations = ArrayList<Int>()
            // Unlike collectNumberedLocations this loop keeps going past gaps and checks every
            // slot up to MAX_VIAS.
            for (i in 0 until MAX_VIAS) {
                // Empty or unparsable entries add nothing, so later vias move down one place each.
                if (map.containsKey("viaLocation.$i") && "" != map["viaLocation.$i"]) {
                    LocationStrings.parse(map["viaLocation.$i"] as String?)?.let { via ->
                        viaLocations.add(via)
                    }
                }
                // Durations go to their own list, so the nth parsed duration is paired with the
                // nth parsed via, in line with the rank numbering toEncodedString uses.
                if (map.containsKey("viaDuration.$i")) {
                    (map["viaDuration.$i"] as String?)?.let {
                        val duration = it.toIntOrNull()
                        if (duration != null) {
                            viaDurations.add(duration)
                        }
                    }
                }
            }
            // Shorter than MAX_VIAS in most cases; build() pads both lists.
            this.viaLocations = viaLocations
            this.viaDurations = viaDurations

            (map["requestType"] as String?)?.takeIf { it.isNotEmpty() }?.let {
                // valueOf throws IllegalArgumentException for a name that matches no RequestType
                // constant.
                requestType = RequestType.valueOf(it)
            } ?: run {
                // Only reached when the key is missing or empty, because the let branch above
                // returns Unit, which is not null.
                requestType = RequestType.NORMAL
            }

            // Built like the vias, keeping going past gaps and skipping empty or unparsable
            // entries.
            val antiViaLocs = ArrayList<GeoPoint2?>()
            for (i in 0 until MAX_ANTI_VIAS) {
                if (map.containsKey("antiViaLocation.$i") && "" != map["antiViaLocation.$i"]) {
                    LocationStrings.parse(map["antiViaLocation.$i"] as String?)?.let { antiVia ->
                        antiViaLocs.add(antiVia)
                    }
                }
            }
            antiViaLocations = antiViaLocs
            // Stops at the first missing prefS index; each value is cast to String, and entries
            // that do not parse are dropped.
            val preferredStartStations =
                collectNumberedLocations(MAX_PREFERRED_STATIONS, "prefS.", map).mapNotNull { startPoint ->
                    LocationStrings.parse(startPoint as String)
                }
            this.preferredStartStations = preferredStartStations
            val preferredTargetStations =
                collectNumberedLocations(MAX_PREFERRED_STATIONS, "prefT.", map).mapNotNull { targetPoint ->
                    LocationStrings.parse(targetPoint as String)
                }
            this.preferredTargetStations = preferredTargetStations
            // Replaces the source's variant, so a missing key leaves the variant null.
            requestVariant = (map["requestVariant"] as String?).run {
                // A missing version counts as 0, so DEFAULT is dropped then as well; a version
                // that is not a number makes toInt throw NumberFormatException.
                if (this == "DEFAULT" && ((map["version"] as String?)?.toInt() ?: 0) < 3) {
                    // DEFAULT is dropped for versions below 3
                    null
                } else {
                    this
                }
            }
            // Anything other than "1", including a missing key, sets the flag to false.
            sotRequest = map["sotrequest"] == "1"
            (map["period"] as String?)?.let { x ->
                val period = x.toIntOrNull()
                // Negative or non-numeric periods are ignored and the previous value stays.
                if (period != null && period >= 0) {
                    this.period = period
                }
            }
            // Overwritten even when the key is absent, in which case it becomes null.
            vnParameter = map["vnparameter"] as String?
            (map["journeyFilterLinesInclude"] as String?)?.let {
                // Only changed when the key is present, so the source's setting stays otherwise.
                journeyFilterLinesInclude = it == "1"
            }
            (map["journeyFilterLines"] as String?)?.let {
                // Split on commas, the separator toEncodedString joins with.
                journeyFilterLines = ByteArrayTools.toArray(it, ",").toList()
            }
            (map["pushJourneyFilters"] as String?)?.let {
                // Each entry is split on ':' into the five fields toEncodedString writes; fewer
                // than five throws IndexOutOfBoundsException and a non-numeric fifth field throws
                // NumberFormatException.
                pushJourneyFilters = ByteArrayTools.toArray(it, ",").map { s ->
                    val parts = s.split(":")
                    // The fifth field goes first as an Int, then the first two, then the third and
                    // fourth with empty strings turned into null.
                    PushJourneyFilter(
                        parts[4].toInt(),
                        parts[0],
                        parts[1],
                        parts[2].takeIf { s -> s.isNotEmpty() },
                        parts[3].takeIf { s -> s.isNotEmpty() }
                    )
                }
            }
        }

        /**
         * Passes every field to the constructor, which pads the via lists to the slot counts.
         */
        override fun build() = TalnolorRequestParams(
            startLocation = startLocation,
            targetLocation = targetLocation,
            date = date,
            arrival = arrival,
            productMask = productMask,
            requestOptions = requestOptions,
            requestConfig = requestConfig,
            viaLocations = viaLocations,
            viaDurations = viaDurations,
            antiViaLocations = antiViaLocations,
            preferredStartStations = preferredStartStations,
            preferredTargetStations = preferredTargetStations,
            requestVariant = requestVariant,
            sotRequest = sotRequest,
            period = period,
            viaLocationLimit = viaLocationLimit,
            antiViaLocationLimit = antiViaLocationLimit,
            vnParameter = vnParameter,
            extraParameter = extraParameter,
            journeyFilterLines = journeyFilterLines,
            journeyFilterLinesInclude = journeyFilterLinesInclude,
            reduceResults = reduceResults,
            compactResults = compactResults,
            pushJourneyFilters = pushJourneyFilters,
            requestType = requestType
        ).apply {
            // Applies the options held by the Builder, read from the source instance or set
            // through the parent's applyMap.
            applyOptions(this@Builder.options)
        }

        companion object {
            // collects "<prefix>0", "<prefix>1", ... until a key is missing or the bound is reached
            fun <T> collectNumberedLocations(upperBound: Int, prefix: String, map: Map<String, T>): ArrayList<T> {
                // E.g. with upperBound 5 and keys prefS.0, prefS.1 and prefS.3, only the first two
                // values are returned, because prefS.2 is missing.
                return ArrayList<T>().apply {
                    var idx = 0
                    // An upperBound of 0 or less returns an empty list without looking at the map.
                    while (idx < upperBound && map.containsKey("$prefix$idx")) {
                        // A key that is present but mapped to null makes !! throw
                        // NullPointerException.
                        add(map["$prefix$idx"]!!)
                        idx++
                    }
                }
            }
        }
    }

    object RequestParamsParser {

        /**
         * Returns null when the string deserializes to another RequestParams type; what happens on
         * a malformed string depends on RequestParams.deserialize.
         */
        fun fromString(s: String): TalnolorRequestParams? {
            return RequestParams.deserialize(s) as? TalnolorRequestParams
        }

        /**
         * Keeps every field of the old params and only marks the request as having a reference
         * connection, carrying over its reference data.
         */
        fun fromConnection(connection: Connection2, requestparamsOld: TalnolorRequestParams): TalnolorRequestParams {
            val state = RequestConverter.toRequest(requestparamsOld)
            return RequestConverter.toRequestParams(
                state.copy(
                    hasReferenceConnection = true,
                    referenceConnectionData = connection.referenceData,
                )
            )
        }

        /**
         * Splits s on '§' and each piece on '$'; the first piece whose fourth field has at least
         * 12 characters and parses becomes the date, and the whole string is kept as vnParameter.
         */
        fun parseReconstructedStart(s: String): TalnolorRequestParams {
            // A sequence is used, so parsing stops at the first piece that yields a date.
            return ByteArrayTools.toArray(s, '§'.toString()).iterator().asSequence()
                    .map { ByteArrayTools.toArray(it, "$") }
                    .filter { it.size >= 4 && !TextUtils.isEmpty(it[3]) && it[3].length >= 12 }
                    .map { array: Array<String> -> array[3] }
                    .mapNotNull { aws: String ->
                        try {
                            // Characters 0 to 3, 4 to 5, 6 to 7, 8 to 9 and 10 to 11 are read as
                            // five integers; characters after the twelfth are ignored.
                            DateTimeValue(
                                    aws.substring(0, 4).toInt(),
                                    aws.substring(4, 6).toInt(),
                                    aws.substring(6, 8).toInt(),
                                    aws.substring(8, 10).toInt(),
                                    aws.substring(10, 12).toInt()
                            )
                        } catch (e: NumberFormatException) {
                            // A piece that fails to parse is logged and skipped, and the search
                            // moves on to the next piece.
                            Log.e("Recon", "Unable to reconstruct starttime. Invalid timestamp: $aws", e)
                            null
                        }
                    }
                    .firstOrNull()
                    .let {
                        // If no piece yields a date, date is null; every other field takes its
                        // constructor default.
                        TalnolorRequestParams(date = it, vnParameter = s)
                    }
        }
    }
}
