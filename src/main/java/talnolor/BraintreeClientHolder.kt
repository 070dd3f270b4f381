package talnolor

/**
 * Holds one BraintreeClient, fixed at construction.
 */
class BraintreeClientHolder (val braintreeClient: BraintreeClient)
