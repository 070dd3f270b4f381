/*
 * On each call, replaces the holder's state with the fixed station paired with the selected
 * station.
 */
package talnolor

class SetStateLambda(private val stateHolder: StateHolder, private val station: Station) :
    (Station) -> Unit {
    override fun invoke(selected: Station) {
        stateHolder.state.value = StationSelection(this.station, selected)
    }
}
