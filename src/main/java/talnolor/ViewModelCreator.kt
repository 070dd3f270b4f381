/*
 * Supplies the view model for a control-medium selection fragment. It reads an optional
 * ControlMedium from the fragment's arguments and passes it, in a fresh bundle, to the fragment's
 * factory.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package talnolor

import android.os.Bundle
import androidx.core.os.BundleCompat

class ViewModelCreator(val fragment: ControlMediumSelectionFragment) : Function0<Any> {
    override fun invoke(): Any {
        var controlMedium: ControlMedium?

        val arguments = fragment.arguments
        if (arguments != null) {
            controlMedium = BundleCompat.getParcelable(
                arguments,
                "de.rendavia.mobility.purchase.api.CONTROL_MEDIUM",
                ControlMedium::class.java
            )
        } else {
            controlMedium = null
        }

        val factory = fragment.viewModelFactoryFactory

        val bundle = Bundle()
        // The value is stored under a shorter key. Null is stored when the fragment has no
        // arguments or the entry is absent.
        bundle.putParcelable(
            "CONTROL_MEDIUM",
            controlMedium
        )
        return factory.create(fragment, bundle)
    }
}
