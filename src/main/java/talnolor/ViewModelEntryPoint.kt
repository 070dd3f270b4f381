package talnolor

/**
 * Entry point that hands out the injected view model factory (the library component registered
 * at its start; ViewModelComponent is its other name).
 */
interface ViewModelEntryPoint {
    fun factory(): ZvpViewModelFactory.Factory
}
