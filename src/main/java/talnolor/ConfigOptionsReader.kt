/*
 * Decodes a JSON object of option names mapped to ConfigValue entries, then keeps only the names
 * listed in availableOptions. Malformed JSON throws from decodeFromStream, and the stream is not
 * closed here.
 */
package talnolor

import java.io.InputStream
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

internal object ConfigOptionsReader {

    fun readConfigOptions(
        configFileStream: InputStream,
        availableOptions: Set<String>
    ): LinkedHashMap<String, ConfigValue> {
        val map = Json.Default.decodeFromStream(
            MapSerializer(String.serializer(), ConfigValue.serializer()),
            configFileStream
        )
        val configOptions = LinkedHashMap<String, ConfigValue>()

        // Unknown keys are dropped without error, so the result is empty if none match. The
        // LinkedHashMap keeps the decoded map's iteration order.
        for ((key, value) in map) {
            if (availableOptions.contains(key)) {
                configOptions[key] = value
            }
        }
        return configOptions
    }
}
