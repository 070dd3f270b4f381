/*
 * Handles a change event based on type: type 0 stores a received Journey on the fragment and seeds
 * its view model. Any other type expects Unit and opens an Xbook screen that uses the current
 * position.
 */
package talnolor

import android.os.Bundle

private class JourneyObserver(
    private val owner: TalnolorFragment,
    private val type: Int
) : ChangeObserver2 {
    @Suppress("unchecked_cast")
    override fun onChanged(o: Any?) {
        when (type) {
            0 -> {
                val journey = o as Journey
                (owner as JourneyFragment).let {
                    it.journey = journey
                    val j = it.viewModel.journey
                    if (j.value == null) { // set only if not set yet
                        j.value = journey
                        // A null or empty stop list triggers a refresh, but only on this first
                        // seeding.
                        if (journey.stops.isNullOrEmpty()) {
                            it.viewModel.refresh()
                        }
                    }
                }
            }
            else -> {
                o as Unit
                (owner as TariffFragment).let {
                    val f = de.talnolor.tariff.xbook.ui.XbookFragment()
                    // Reuses any existing arguments Bundle so putBoolean adds to it rather than
                    // replacing it.
                    f.arguments = (f.arguments ?: Bundle()).also {
                        it.putBoolean("useCurrentPosition", true)
                    }
                    it.screenNavigation().show(f, 7)
                }
            }
        }
    }
}
