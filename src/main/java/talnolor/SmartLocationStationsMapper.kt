/*
 * Function object that returns a candidate's stations property, typed as List<Any?>.
 */
package talnolor

import de.talnolor.data.history.SmartLocationCandidate

private object SmartLocationStationsMapper : (SmartLocationCandidate) -> List<Any?> {
    override fun invoke(candidate: SmartLocationCandidate): List<Any?> {
        return candidate.stations
    }
}
