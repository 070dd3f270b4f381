/*
 * Stores each new mask in the owner's state, then forwards it to any observer delegate.
 */
package talnolor

class MaskChangeListener(val owner: MaskHost) : MaskListener {
    override fun onMaskChanged(newMask: ProductMask) {
        owner.maskState.mask.value = newMask
        owner.maskObserver?.delegate?.setMask(newMask)
    }
}
