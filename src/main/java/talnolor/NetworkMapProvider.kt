package talnolor

/** The network map configuration and its update, as the network maps screen names them. */
typealias NetworkMapProvider = ConfigLoader
