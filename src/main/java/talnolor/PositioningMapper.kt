/*
 * Serves two callbacks, chosen by arity. A nonzero arity passes the target as a request id to the
 * scope's handleRequest. Zero maps a location update to an observable positioning result.
 */
package talnolor

import android.content.Context
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationUpdate

class PositioningMapper(
    @JvmField val arity: Int,
    @JvmField val target: Any
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        if (arity != 0) {
            (p1 as RequestScope).handleRequest(target as RequestId)
            return Unit
        }

        // A null update returns an observable with nothing posted. A locating state posts
        // LOCATING. A success with a position returns a new observable built from a positioning
        // block. Anything else, including a success without a position, posts ERROR.
        val result = p1 as LocationUpdate?
        val liveData: ObservableValue<PositioningResult> = ObservableValue<PositioningResult>()
        if (result != null) {
            val state = result.state
            val positioning: GeoPositioning? = result.positioning
            if (state === PositioningState.LOCATING) {
                liveData.postValue(PositioningResult(null, PositioningState.LOCATING))
            } else if (state === PositioningState.SUCCESS && positioning != null) {
                return LiveDataBuilder.build(
                    PositioningBlock(target as Context, positioning, null)
                )
            } else {
                liveData.postValue(PositioningResult(null, PositioningState.ERROR))
            }
        }
        return liveData
    }
}
