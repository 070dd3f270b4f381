/*
 * Adds or removes the comma-joined flags on the host's monitored journey according to the new
 * state, then refreshes the host even when there is no journey.
 */
package talnolor

class MonitorFlagsUpdater(val host: MonitorHost) : Function2<List<*>, Boolean, Unit> {
    override fun invoke(flags: List<*>, newState: Boolean) {
        if (newState) {
            host.monitorModel().journey?.addMonitorFlags(
                flags.joinToString(",")
            )
        } else {
            host.monitorModel().journey?.removeMonitorFlags(
                flags.joinToString(",")
            )
        }

        host.refresh()
    }
}
