package talnolor

/** The network map configuration and its update, as the network maps screen names them. */
typealias NetworkMapProvider = ConfigLoader

/** The network maps screen, as the line network's refresh (refreshView) names it. */
typealias LineNetworkOverviewScreen = NetworkMapScreen
