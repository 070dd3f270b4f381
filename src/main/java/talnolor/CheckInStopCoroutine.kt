package talnolor

class CheckInStopCoroutine(
    private val controller: CheckInController,
    private val filter: Coordinate,
    private val code: String
) {
    // Finds the connection whose own id or one of whose areas' ids equals the code
    suspend fun run(): CheckInResult.Stop? {
        val connectionResult = controller.trackingController
            .source()
            .connections().near(filter)
        val connections = connectionResult.items

        // The first match in list order wins; returns null when nothing matches or the list is
        // empty.
        return connections.firstOrNull { connection ->
            connection.id == code || connection.areas.any { areas ->
                areas.id == code
            }
        }?.toCheckInStop()
    }
}
