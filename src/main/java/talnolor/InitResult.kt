package talnolor

/** What an [Initializer]'s init reports. */
class InitResult
