package talnolor

import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json

typealias JsonFormat = kotlinx.serialization.json.Json

/** Registers this Json for application/json bodies. */
fun JsonFormat.applyTo(config: ContentNegotiationConfig) = config.json(this)
