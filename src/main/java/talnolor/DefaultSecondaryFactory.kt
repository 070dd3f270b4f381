/*
 * Supplies a new SecondaryDefault built with 0 each time it is invoked.
 */
package talnolor

public object DefaultSecondaryFactory : () -> SecondaryDefault {
    override fun invoke(): SecondaryDefault {
        return SecondaryDefault(0)
    }
}
