package talnolor

/** Holds the client configuration of the sharing provider's service; its access token provider reads it. */
class ClientConfigHolder
