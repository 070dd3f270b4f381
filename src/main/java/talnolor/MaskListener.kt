package talnolor

/** Hears the product mask change. */
fun interface MaskListener {
    fun onMaskChanged(newMask: ProductMask)
}
