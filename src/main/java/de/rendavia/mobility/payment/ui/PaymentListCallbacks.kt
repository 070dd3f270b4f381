package de.rendavia.mobility.payment.ui

/** The payment list adapter's callbacks: a tapped or long-pressed method, an error's details, a retry. */
typealias SelectPaymentMethodReference = (PaymentMethodListItem.PaymentMethod) -> Unit

typealias ChangeSelectedPaymentMethodReference = (PaymentMethodListItem.PaymentMethod) -> Unit

typealias SetErrorReference = (Throwable) -> Unit

typealias RetryReference = () -> Unit
