/*
 * Dispatches on kind with one untyped argument and casts both value and target to the types that
 * branch expects, so a mismatched pair throws ClassCastException. Kinds other than 0 and 1 all
 * take the booking branch.
 */
package talnolor

import de.talnolor.spf.R
import de.talnolor.spf.viewmodel.TaxiBookingDetailsViewModel

/**
 * Function whose behaviour is selected by [kind]: forwarding keyboard visibility changes,
 * adding serial descriptor elements, or formatting the booking number text.
 */
class MultiActionLambda2(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val keyboardVisible = value as Boolean
                val activity = target as Activity2
                activity.setKeyboardVisible(keyboardVisible)
                // After the visibility is stored on the activity, it is forwarded to the current
                // backstack screen if one exists.
                val currentScreen = (activity.navigation() as BackstackScreenNavigation).getCurrentScreen()
                if (currentScreen != null) {
                    currentScreen.onKeyBordVisibilityChanged(keyboardVisible)
                }
                Unit
            }
            1 -> {
                val delegate = value as DescriptorBuilder
                // Each registered serializer becomes one element, named by its map key and
                // carrying that serializer's descriptor.
                for (entry in (target as SubclassSerializer).serializersByName.entries) {
                    DescriptorBuilder.addElement(
                        delegate,
                        entry.key as String,
                        (entry.value as KSerializer).getDescriptor(),
                        false,
                        12
                    )
                }
                Unit
            }
            else -> {
                val booking = value as Booking?

                val stringResource = (target as TaxiBookingDetailsViewModel).stringProvider
                // A null booking or a null booking number yields an empty string instead of the
                // formatted resource text.
                val bookingNumber = booking?.bookingNumber()
                var text: String? = null
                if (bookingNumber != null) {
                    text = stringResource.context.getString(
                        R.string.haf_xbook_booking_number,
                        bookingNumber
                    )
                }
                text ?: ""
            }
        }
    }
}
