package talnolor

/** The message lists of the screens' message containers, by container key (e.g. "JourneyDetailsHeader"). */
class ResourceCache(private val messageLists: Map<String, MessageList>) {

    operator fun get(key: String): MessageList? = messageLists[key]
}
