package talnolor

import android.content.Intent
import java.util.concurrent.atomic.AtomicReference

class ProductListRequestImpl(
    override val tabIndex: Int,
    override val productCount: Int,
    override val resultCode: Int,
    private val productListIntentRef: AtomicReference<Intent?>,
    override val profile: Int
) : ProductListRequest {

    /**
     * Read on every call, so a later change to the shared reference is seen. Returns null while no
     * intent is set.
     */
    override fun getProductListIntent(): Intent? {
        return productListIntentRef.get()
    }
}
