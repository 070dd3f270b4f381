/*
 * Sealed key type whose only variant wraps a backend key string.
 */
package de.rendavia.mobility.library

sealed class KeyType {
    data class BackendKey(val backendKey: String) : KeyType() {
        override fun toString(): String = "Key(backendKey=$backendKey)"
    }
}
