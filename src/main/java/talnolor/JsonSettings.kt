package talnolor

import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual

/** The serializers module of the app's Json formats: the contextual date-time serializers. */
object JsonSettings {
    val instance: SerializersModule = SerializersModule {
        contextual(InstantSerializer)
        contextual(OffsetDateTimeSerializer)
    }
}
