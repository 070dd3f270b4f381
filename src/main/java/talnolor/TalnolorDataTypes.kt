package talnolor

import haf.TickeosInitializer

/** The app's settings of the ticketing provider's web client. */
object TalnolorDataTypes {
    val clientConfig = TicketingClientConfig()
}

class TicketingClientConfig {
    /** The web pages' home: the library's backend; null before the library is started. */
    fun getHomeUrl(): String? = TickeosInitializer.tickeosManager.component?.client?.baseUrl
}
