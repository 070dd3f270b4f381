/*
 * Compose lambda that draws one labeled text row in a column. Null title or subtitle becomes an
 * empty string, and body is passed unchanged.
 */
package talnolor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer

class LabeledTextContent(val title: String?, val subtitle: String?, val body: String?) :
    (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            TextRows.labeledText(null, title ?: "", subtitle ?: "", body, null, false, null, composer, 0, 113)
        }
    }
}
