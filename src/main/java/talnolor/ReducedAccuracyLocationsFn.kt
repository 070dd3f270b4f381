/*
 * Returns whether location permissions give only reduced accuracy, checked on the controller's
 * context.
 */
package talnolor

class ReducedAccuracyLocationsFn(val controller: CheckInController) {
    fun invoke(): Boolean {
        val permissionState = net.belteria.common.util.LocationPermissions.hasReducedAccuracyLocation(controller.context.context)

        return permissionState
    }
}
