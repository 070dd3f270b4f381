/*
 * Loads the connection JSON stored under the key "connection" and decodes it with
 * ConnectionSerializer, returning null when nothing is stored.
 */
package talnolor

class LoadKidsConnectionContinuation(private val repository: KidsConnectionRepository) {

    suspend operator fun invoke(): Connection2? {
        val jsonString = repository.storage.get("connection")
        
        return jsonString?.let { json ->
            JsonProvider.json.decodeFromString(ConnectionSerializer, json)
        }
    }
}
