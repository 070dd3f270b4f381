/*
 * Listens to a location provider and, for each new coordinate, checks the loaded GIS tile shapes
 * to decide whether the position lies uniquely in one shape. It publishes a RouteUpdate event only
 * when that flag changes. lastCoordinate filters repeated positions, and stop resets it so the
 * first position after a restart is evaluated again.
 */
package talnolor

class LinkInfoProvider(
    val locationProvider: ListenerBaseProvider,
    val gisProvider: GisProvider,
) : ProviderBase(0), ProviderBase.ProviderListener {

    /**
     * Registers during construction, so events can arrive before start is called.
     */
    init {
        locationProvider.addListener(this)
    }

    override val ciboName = "Provider.LinkInfo"

    var lastCoordinate = Coordinate(0.0, 0.0)
    var state = LocationEvent()

    override fun onProviderEvent(provider: ProviderBase, event: LocationEvent) {
        val coordinate = event.data?.coordinate ?: return
        // Unchanged positions skip the tile lookup entirely.
        if (coordinate == lastCoordinate) return

        lastCoordinate = coordinate

        val gis = gisProvider.gisData.value
        val position = coordinate.toPosition()
        var unique = false

        gis.tiles.loadTilesFor(position)
        for (shape in gis.tiles.shapes()) {
            val areaCount = shape.areas.count { it.containsCoord(position) }
            val holeCount = shape.holes.count { it.containsCoord(position) }
            val difference = areaCount - holeCount
            // Inside is determined by counting areas minus holes containing the position; e.g. 2
            // areas and 1 hole gives 1 and counts as unique, while 1 area and 1 hole gives 0 and
            // the shape is skipped.
            if (difference == 0) continue
            if (difference == 1) {
                unique = true
                break
            }
            // Any other difference between containing areas and holes is unexpected and gets logged
            val logger = NamedLogger("LinkInfo")
            logger.e(AreaCountMessage(areaCount, holeCount, difference))
            logger.e(PositionMessage(0, position))
            logger.e(ShapeMessage(0, shape))
            logger.e(ShapeDetailMessage(0, shape))
        }

        // Matches when the stored flag equals the new one, so no event is published unless
        // uniqueness has changed.
        when (state.uniqueLink) {
            unique -> return
            else -> {
                state = LocationEvent(
                    type = LocationEvent.EventType.RouteUpdate,
                    uniqueLink = unique
                )
            }
        }

        publish(state)
    }

    override fun start() {
        super.start()
        if (isRunning) return
        locationProvider.start()
        isRunning = true
    }

    override fun stop() {
        super.stop()
        locationProvider.stop()
        // state is kept, so after a restart an event is published only if the flag differs from
        // the last one published.
        lastCoordinate = Coordinate(0.0, 0.0)
        isRunning = false
    }
}
