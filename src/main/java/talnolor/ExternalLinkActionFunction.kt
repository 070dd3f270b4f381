package talnolor

import de.talnolor.tariff.ExternalLink

/**
 * Mode 0 points the builder at the password reset success destination and returns Unit; other
 * modes map an ExternalLink to its content.
 */
class ExternalLinkActionFunction(private val mode: Int) : Function1<Any, Any?> {
    override fun invoke(p1: Any): Any? {
        return if (mode == 0) {
            val builder = p1 as NavigationActionBuilder
            builder.destinationId = de.rendavia.mobility.customer.ui.R.id.eos_mob_customer__nav_fragment_passwordreset_success
            builder.options(PasswordResetSuccessOptions())
            Unit
        } else {
            val externalLink = p1 as ExternalLink
            ExternalLinkConverter.convert(externalLink)
        }
    }
}
