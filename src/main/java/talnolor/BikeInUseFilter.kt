/*
 * Passes only when enabled is true, the type equals "BIKE" and the state is IN_USE; any null
 * fails.
 */
package talnolor

class BikeInUseFilter : Function3<String?, VehicleState?, Boolean?, Boolean> {
    override fun invoke(vehicleType: String?, state: VehicleState?, enabled: Boolean?): Boolean {
        return enabled == true && vehicleType == "BIKE" && state == VehicleState.IN_USE
    }
}
