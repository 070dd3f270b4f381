package talnolor

import android.content.Intent
import java.util.concurrent.atomic.AtomicReference

/** The dashboard's ways out: account, service management, XiXo (default) and profile destinations, and the host's product list. */
class ProductListRequestImpl(
    private val tabIndex: Int,
    private val productCount: Int,
    private val resultCode: Int,
    private val productListIntentRef: AtomicReference<Intent?>,
    private val profile: Int
) : ProductListRequest {

    override fun accountNavId() = tabIndex

    override fun serviceNavId() = productCount

    override fun defaultNavId() = resultCode

    override fun getProfile() = profile

    /**
     * Read on every call, so a later change to the shared reference is seen. Returns null while no
     * intent is set.
     */
    override fun getProductListIntent(): Intent? {
        return productListIntentRef.get()
    }
}
