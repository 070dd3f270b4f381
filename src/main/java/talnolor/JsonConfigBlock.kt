/*
 * Json builder block that installs the shared JsonSettings serializers module and lets decoding
 * skip unrecognised keys.
 */
package talnolor

import kotlinx.serialization.json.JsonBuilder

internal class JsonConfigBlock : Function1<JsonBuilder, Unit> {
    override fun invoke(jsonBuilder: JsonBuilder) {
        jsonBuilder.serializersModule = JsonSettings.instance
        jsonBuilder.ignoreUnknownKeys = true
    }
}
