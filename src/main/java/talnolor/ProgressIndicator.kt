package talnolor

object ProgressIndicator {
    /** How far a progress indicator has come, from 0 to 1. */
    class State(val progress: androidx.compose.runtime.State<Float>)
}
