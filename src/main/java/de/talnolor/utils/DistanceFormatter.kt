/*
 * Turns an integer distance into a string: a formatter built once from the configuration produces
 * text that the resource provider resolves.
 */
package de.talnolor.utils

import talnolor.ResourceProvider

class DistanceFormatter(
    private val resourceProvider: ResourceProvider,
    configuration: FormatterConfiguration,
) {
    private val formatter = LazyDistanceFormatter(configuration)
    fun formatDistance(distance: Int): String =
        formatter.formatDistanceText(distance)
            .resolve(resourceProvider)
}
