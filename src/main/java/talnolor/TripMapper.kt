/*
 * Builds a RouteInfo from a RouteSection by resolving its location and restriction indexes against
 * the shared CommonData tables and copying the section details. nodeLabel renders one child of a
 * Node as text for display.
 */
package talnolor

public fun RouteSection.toTripPart(common: CommonData): RouteInfo {
    val line = common.locations.find(locationIndex).let { shape ->
        shape.toShape(this, null)
    }

    val lineName = details?.lineName
    val shortName = details?.shortName
    // Start and end names are trimmed, and they are null when details are absent.
    val start = details?.startName?.trim()
    val destination = details?.endName?.trim()
    // The last stop prefers the details' destination, then the section's direction, and otherwise
    // falls back to an empty string, so it is never null.
    val lastStop = details?.destination ?: direction ?: ""

    val product = ProductMask(productMask)

    // The restriction name prefers the referenced location's name and falls back to the
    // restriction's own name; it is null when no restriction is found at the index.
    val restriction = common.restrictions.find(restrictionIndex)?.let { restriction ->
        RestrictionInfo(
            name = common.locations.find(restriction.locationIndex)?.name ?: restriction.name,
            mask = restriction.mask,
        )
    }
    val tripStats = stats?.let { sectionStats ->
        val departure = common.locations.find(sectionStats.departureIndex)
        val arrival = common.locations.find(sectionStats.arrivalIndex)
        Stats(
            passedCount = sectionStats.passedCount,
            stopCount = sectionStats.stopCount,
            timespanMinutes = sectionStats.timespanMinutes,
            quality = if (sectionStats.passedCount == 0) {
                100
            } else {
                // Integer percentage: stopCount 3 and passedCount 4 give 75, and a passedCount of
                // 0 gives 100 to avoid division by zero.
                sectionStats.stopCount * 100 / sectionStats.passedCount
            },
            departurePlatform = departure?.name,
            arrivalPlatform = arrival?.name,
            departureInfo = departure?.toShape(),
            arrivalInfo = arrival?.toShape(),
        )
    }

    val tableMessages = toTableMessages(messages, common)

    return RouteInfo(
        name = name,
        score = score,
        line = line,
        lineName = lineName,
        lineShortName = shortName,
        start = start,
        destination = destination,
        lastStop = lastStop,
        product = product,
        restriction = restriction,
        stats = tripStats,
        messages = tableMessages,
        delayMinutes = delay,
    )
}

public fun Node.nodeLabel(index: Int): String {
    val child = child(index)
    // A Group renders as its label plus its items, each mapped by JsonOrTagNameMapper(1), so label
    // x with items a and b gives "x(a | b)".
    return if (child is Group) {
        child.items.values.joinToString(
            separator = " | ",
            prefix = "${graph.labels.nameAt(index)}(",
            postfix = ")",
            transform = JsonOrTagNameMapper(1),
        )
    } else {
        // A child that is not a Group shows only its tag name.
        child.tagName.toString()
    }
}
