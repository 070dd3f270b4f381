/*
 * Turns journey section inputs into journey sections. It sends one details request per journey id,
 * all in one requestJourneys call, and validates each usable answer and builds it into a section.
 */
package talnolor

internal class JourneyRouteLoader(config: RouteLoaderConfig): RouteLoaderBase(config) {

    suspend fun mapJourneySections(sections: Array<JourneySectionInput> ): List<JourneySection> {
        return requestJourneys(*sections.map {
            ServiceRequest(
                ServiceMethodConfig(it.journeyId, 491519),
                JourneyMethod.JOURNEY_DETAILS
            )
        }.toTypedArray()).responses
            .mapNotNull {
                // Answers that are not details results, or that lack a departure or an arrival,
                // are dropped, so the result may be shorter than the input.
                val details = it.result as? JourneyDetailsResult ?: return@mapNotNull null
                val departure = details.departure ?: return@mapNotNull null
                val arrival = details.arrival ?: return@mapNotNull null

                SectionValidator.validate(departure)
                SectionValidator.validate(arrival)
                JourneySectionFactory.create(
                    departure,
                    arrival,
                    SectionBuilder.build(
                        departure,
                        arrival,
                        details.stops,
                        details.durationMinutes,
                        departure.platform
                    ),
                    details.mode
                )

            }
    }
}
