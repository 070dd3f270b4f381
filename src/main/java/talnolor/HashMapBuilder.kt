/*
 * Collects float keyframes under integer time stamps and turns them into an immutable map of
 * converted values. Builder.insert stores each entry with default easing and count 0. vectorize
 * walks the builder's keyframe table one control word at a time, applies converter.a() to each
 * occupied slot's value and records its stamp. Stamps 0 and durationMillis are added when missing
 * and the stamps are sorted before the map is built.
 */
package talnolor

class HashMapBuilder<T>(
    val builder: Builder<T>
) : HashMapSource<T> {
    /**
     * equals and hashCode use the same three fields (value, easing and count), so equal entries
     * hash alike.
     */
    class Entry<T> : BaseEntry<T> {
        var count: Int = 0

        constructor(value: Float?, easing: EasingFunction) : super(value, easing)

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Entry<*>) {
                return false
            }
            return other.value == this.value && other.easing == this.easing && other.count == this.count
        }

        override fun hashCode(): Int {
            var r = value?.hashCode() ?: 0
            r = 31 * r + count.hashCode()
            r = 31 * r + easing.hashCode()
            return r
        }
    }

    class Builder<T> : BaseBuilder<T, Entry<T>>() {
        fun insert(timeStamp: Int, value: Float?): Entry<T> {
            val entry = Entry<T>(value, EasingFunctions.defaultEasing)
            entry.count = 0
            keyframes[timeStamp] = entry
            return entry
        }
    }

    override fun <V : rw> vectorize(converter: t9h<T, V>): ImmutableMap<V> {
        val base = builder
        val identInt = base.keyframes
        // Two spare places for the 0 and durationMillis stamps that may be added below.
        val identKey = IntSet(identInt.size + 2)
        val identVal = ValueArray<V>(identInt.size)
        val keys = identInt.keys
        val values = identInt.values
        val controls = identInt.metadata
        val lastSlot = controls.size - 2
        if (lastSlot >= 0) {
            var index = 0
            while (true) {
                // Each control word holds eight slot bytes; a byte below 128 marks an occupied slot
                var mask = controls[index]
                if (((mask.inv() shl 7) and mask and -9187201950435737472L) !=
                        -9187201950435737472L
                ) {
                    // Yields 8 for each word before lastSlot and 7 for the last one. With lastSlot
                    // 3, index 2 gives ~(-1) = 0 and 0 ushr 31 = 0, so 8; index 3 gives ~0 = -1
                    // and -1 ushr 31 = 1, so 7.
                    val bitCount = 8 - ((index - lastSlot).inv() ushr 31)
                    for (bit in 0 until bitCount) {
                        if ((mask and 255L) < 128L) {
                            val slot = (index shl 3) + bit
                            val key = keys[slot]
                            val entry = values[slot] as Entry<T>
                            identKey.add(key)
                            identVal[key] = Value(
                                converter.a().invoke(entry.value as T),
                                entry.easing,
                                entry.count
                            )
                        }
                        mask = mask shr 8
                    }
                    if (bitCount != 8) {
                        break
                    }
                }
                if (index == lastSlot) {
                    break
                }
                index++
            }
        }

        // Keyframes at 100 and 300 with durationMillis 500 end as stamps 0, 100, 300, 500; the
        // added stamps get no entry in identVal.
        if (!identInt.containsKey(0)) {
            val present = identKey
            present.add(0, 0)
        }
        if (!identInt.containsKey(base.durationMillis)) {
            identKey.add(base.durationMillis)
        }

        val present = identKey
        present.sort()

        return ImmutableMap(identKey, identVal, base.durationMillis, EasingFunctions.defaultEasing)
    }
}
