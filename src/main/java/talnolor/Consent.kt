package talnolor

/** A consent document the customer is asked for; [required] ones must be given. */
data class Agreement(val id: Long, val title: String, val required: Boolean)

/** An [Agreement] as the customer answered it in the agreements list. */
data class Consent(val item: Agreement, val checked: Boolean)
