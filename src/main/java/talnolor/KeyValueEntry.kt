/*
 * A map entry equal to any Map.Entry with equal key and value, and its hash XORs both hashes,
 * treating null as zero.
 */
package talnolor

/** An entry in a [Map] */
internal open class KeyValueEntry<out K, out V>(final override val key: K, override open val value: V) :
    Map.Entry<K, V> {
    final override fun equals(other: Any?): Boolean = other is Map.Entry<*, *> &&
            other.key == key &&
            other.value == value

    final override fun hashCode(): Int = (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)

    final override fun toString(): String = "$key=$value"
}
