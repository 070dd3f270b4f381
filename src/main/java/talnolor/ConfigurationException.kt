/*
 * Unchecked exception that carries only a message and is visible within this module.
 */
package talnolor

internal class ConfigurationException(message : String) : RuntimeException(message)
