package talnolor

/** Where an update of the products [params] is applied within an [UpdateScope]. */
fun interface UpdateOwner {
    fun apply(scope: UpdateScope, params: ProductMask): Any?
}

/** What an [UpdateOwner] updates. */
interface UpdateScope
