package talnolor

/** The activity that hosts the screen stacks (as BackstackEntry.populate receives it). */
typealias HostActivity = Activity2
