package talnolor

/** The app's switches for library parts. */
object FeatureFlags {
    object Talnolor {
        /** The XiXo (check-in/check-out) entry on the ticket dashboard. */
        const val XIXO_ENABLED = true
    }
}
