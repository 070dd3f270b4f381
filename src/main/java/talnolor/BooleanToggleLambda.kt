/*
 * A no-argument function that passes the negation of the stored value to the callback.
 */
package talnolor

public class BooleanToggleLambda(val callback: (Boolean) -> Unit, val value : Boolean) : () -> Unit {
    override fun invoke() {
        callback(!value)
    }

}
