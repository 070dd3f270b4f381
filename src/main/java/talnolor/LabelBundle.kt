/*
 * Holds the key, label, subtitle, icon URL and badge of one entry. Equality, hash code and string
 * form all depend on the key alone.
 */
package talnolor

class LabelBundle(
    val key: String,
    val label: String,
    val subtitle: String,
    val iconUrl: String,
    val badge: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LabelBundle) return false
        if (other.key != this.key) return false
        return true
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return key
    }
}
