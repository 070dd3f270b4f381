package talnolor

/**
 * Options of a server-info request; [forceUpdate] bypasses any cached answer.
 */
class ServerInfoRequestConfig(val forceUpdate: Boolean = false)
