/*
 * When invoked, casts the stored modifier node to DismissTarget and calls dismiss on it.
 */
package talnolor

import androidx.compose.ui.Modifier.Node as b
import kotlin.jvm.internal.Lambda

class DismissCallback(target: b, pc: DismissHost) :
    Lambda<Unit>(0), () -> Unit {
    val target: b
    override fun invoke() {
        (target as DismissTarget).dismiss()
    }

    init {
        this.target = target
    }
}
