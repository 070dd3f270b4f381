/*
 * Wraps one Braintree client so it can be handed around as a single value.
 */
package talnolor

import com.braintreepayments.api.BraintreeClient

class BraintreeClientHolder (val braintreeClient: BraintreeClient)
