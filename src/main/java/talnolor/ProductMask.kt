package talnolor

import kotlinx.serialization.Serializable

/**
 * Represents a set of product types.
 *
 * Use [ProductMask.parse(productString:String)] to create a mask for all products contained in the [productString]. Once created, you
 * can check for inclusion or exclusion by calling [ProductMask.contains(other:ProductMask)] or [ProductMask.intersects(other:ProductMask)].
 */
@Serializable(with = JsonProductMaskSerializer::class)
 class ProductMask(val bits: Int) {

     companion object {
        /** A mask without any bits set. */
        @JvmStatic
        val none = ProductMask(0)

        /** [none] for callers in function form. */
        @JvmStatic
        fun none() = none

        /** A mask with all 32 bits set. */
        val all = ProductMask(-0x1)

        /** Parses a [productString] to create the corresponding mask.
         *
         * @returns [ProductMask.none] if the product string could not be parsed.
         */
        fun parse(productString: String): ProductMask {
            return try {
                // The first character is bit 0, hence the reversal. For example, "011" becomes
                // "110", which is 6, with bits 1 and 2 set.
                val reversed = productString.reversed()
                // Up to 32 binary digits are accepted. A '1' in position 32 yields a negative Int
                // with the same bit pattern. Non-binary characters or more digits throw and give
                // none.
                val bits = reversed.toUInt(2).toInt()

                ProductMask(bits = bits)
            } catch (e: NumberFormatException) {
                ProductMask.none
            }
        }
    }

    /** Checks whether the set bits in [other] are also in this mask. */
     operator fun contains(other: ProductMask): Boolean {
         // True when other's bits are a subset, so none is contained in every mask.
         return this.bits and other.bits == other.bits
     }

    /** Checks whether the set bits in [other] and this mask intersect. */
     fun intersects(other: ProductMask): Boolean {
         return other.bits and this.bits != 0
     }

    /** Checks whether no bit is set. */
     val isNone
         get() = this.bits == 0

    /** Checks whether all bits are set. */
     val isAll
         get() = this.bits == -1

    /** Checks whether any bit is set. */
     val isAny
         get() = this.bits != 0

    /** Removes all the set bits in [other] from this mask and returns the result. */
     operator fun minus(other: ProductMask): ProductMask {
         // Clears every bit set in other. For example, 0b111 minus 0b010 gives 0b101.
         val bits = (this.bits and other.bits.inv())

         return ProductMask(bits = bits)
     }

    /** Unions the bits in both masks. */
     fun union(other: ProductMask): ProductMask {
         return ProductMask(this.bits or other.bits)
     }

     override fun equals(other: Any?): Boolean {
         if (this === other) return true
         if (other !is ProductMask) return false
         if (this.bits != other.bits) return false
         return true
     }

     override fun hashCode(): Int {
         return this.bits.hashCode()
     }

     override fun toString(): String {
         // Masking to 32 unsigned bits avoids sign extension for negative masks. Reversing matches
         // parse order, but trailing zeros of the input are lost: "0110" parses to 6 and prints
         // "011".
         val bits = java.lang.Long.toBinaryString(bits.toLong() and 4294967295L);

         return bits.reversed()
     }
}
