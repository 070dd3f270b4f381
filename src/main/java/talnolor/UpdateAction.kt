/*
 * Casts the argument to UpdateScope and returns owner.apply for it with the stored params.
 */
package talnolor

class UpdateAction(
    val owner: UpdateOwner,
    val params: ProductMask
) : Function1<Any?, Any?> {
    override fun invoke(data: Any?): Any? {
        val scope = data as UpdateScope
        return owner.apply(scope, params)
    }
}
