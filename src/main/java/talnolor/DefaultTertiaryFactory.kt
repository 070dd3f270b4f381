/*
 * Returns TertiaryDefault itself on every invocation, without constructing anything.
 */
package talnolor

public object DefaultTertiaryFactory : () -> TertiaryDefault {
    override fun invoke() = TertiaryDefault
}
