/*
 * Transit line with optional details, where identity rests only on name and direction while
 * toString prints every property, including the byte array's contents.
 */
package talnolor

class Line(
    val name: String? = null,
    val direction: String? = null,
    val nextStop: String? = null,
    val vehicleId: String? = null,
    val services: Byte = 0,
    val efaId: String? = null,
    val bytes: ByteArray? = null
) {

    val uuid: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Demands the exact same class, so a subclass instance never equals a Line.
        if (other == null || Line::class.java != other::class.java) return false

        other as Line

        if (name != other.name) return false
        if (direction != other.direction) return false

        return true
    }

    /**
     * Hashes just the two fields equals compares, counting null as 0.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (direction?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Line(name=$name, direction=$direction, nextStop=$nextStop, vehicleId=$vehicleId, uuid=$uuid, services=$services, efaId=$efaId, bytes=${bytes?.contentToString()})"
    }
}
