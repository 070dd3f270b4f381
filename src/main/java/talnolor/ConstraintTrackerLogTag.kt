package talnolor

import androidx.work.Logger as WorkLogger

object ConstraintTrackerLogTag {

    @JvmField
    val DEFAULT_INDEX = 0

    /**
     * Runs once, on first access to this object.
     */
    init {
        // Builds the prefixed log tag for the constraint tracker
        WorkLogger.tagWithPrefix("ConstraintTracker")
    }
}
