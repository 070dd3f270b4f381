/*
 * Maps a DisplayEntry to its label's text and passes null to nullToEmpty when the label or its
 * text is missing.
 */
package talnolor

import de.talnolor.utils.TalnolorTextUtils

class NullToEmptyTextMapper : Function1Compat<Any?, Any?> {
    override
    fun invoke(
        o: Any?
    ): Any? {
        val entry = o as DisplayEntry
        val label = entry.label
        return TalnolorTextUtils.nullToEmpty(if (label != null) label.text as CharSequence? else null)
    }
}
