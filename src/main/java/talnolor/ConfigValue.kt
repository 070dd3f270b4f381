package talnolor

import kotlinx.serialization.json.JsonElement

/** The value of one option in a config options file: any JSON value. */
typealias ConfigValue = JsonElement
