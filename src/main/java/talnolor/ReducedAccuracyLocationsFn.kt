package talnolor

class ReducedAccuracyLocationsFn(val controller: ControllerImpl) {
    /**
     * Returns the permission state read from the controller's context.
     */
    fun invoke(): Boolean {
        val permissionState = net.belteria.common.util.f.b(controller.context)

        return permissionState
    }
}
