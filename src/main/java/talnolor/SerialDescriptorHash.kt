/*
 * Folds a descriptor's serial name, its type-parameter descriptors, and the serial names and kinds
 * of every element descriptor into one Int using the multiply-by-31 scheme. Descriptors that agree
 * on all of these hash alike, and arithmetic overflow simply wraps.
 */
package talnolor

import kotlinx.serialization.descriptors.SerialDescriptor

public fun SerialDescriptor.hashSerialDescriptor(typeParams: Array<SerialDescriptor>): Int {
    val nameHash = serialName.hashCode()
    val h1 = nameHash * 31 + typeParams.contentHashCode()

    var namesHash = 1
    var h2 = h1

    for (index in 0 until elementsCount) {
        val subDescriptor = getElementDescriptor(index)
        val childName = subDescriptor.serialName
        val childHash = childName.hashCode()
        namesHash = namesHash * 31 + childHash
    }

    var kindsHash = 1
    for (index in 0 until elementsCount) {
        val childDescriptor = getElementDescriptor(index)
        val kind = childDescriptor.kind
        val kindHash = kind.hashCode()
        kindsHash = kindsHash * 31 + kindHash
    }

    // Names are folded in before kinds; with zero elements both stay 1, so the result is
    // (h1*31+1)*31+1.
    h2 = h2 * 31 + namesHash
    h2 = h2 * 31 + kindsHash
    return h2
}
