package de.talnolor.data

import de.talnolor.model.RequestConfiguration

/** A server-info answer: the server info and the request configuration taken from it. */
class ServerInfoResult(val serverInfo: ServerInfo, val requestConfiguration: RequestConfiguration)
