/*
 * Enables the owner and always returns true.
 */
package talnolor

public class EnableFlagAction(
    private val owner: EnableFlagOwner,
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        owner.setEnabled(true)
        return true
    }
}
