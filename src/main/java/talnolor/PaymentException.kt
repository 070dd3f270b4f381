package talnolor

/** A payment step that failed or was given up (PayPal cancelled by the user, ...). */
open class PaymentException(message: String?, cause: Throwable?) : Exception(message, cause)
