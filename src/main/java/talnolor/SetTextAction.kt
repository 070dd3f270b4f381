/*
 * Ignores the event it receives and hands its fixed text to the writer's U0.
 */
package talnolor

import nl.adaptivity.xmlutil.a

internal class SetTextAction(private val writer: a, private val text: String) : Function1<XmlEvent, Unit> {
    override fun invoke(event: XmlEvent) {
        writer.U0(text)
    }
}
