package talnolor

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Entry point that hands out the injected view model factory.
 */
interface ViewModelEntryPoint {
    fun factory(): Factory

    /**
     * Builds the view model of [fragment], with optional default arguments.
     */
    fun interface Factory {
        fun create(fragment: Fragment, defaultArgs: Bundle?): Any
    }
}
