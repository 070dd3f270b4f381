/*
 * Creates the writer and reader objects for the xmlutil streaming layer. d passes its arguments
 * straight to yj9, and c builds an xj9 over the given reader.
 */
package nl.adaptivity.xmlutil.core

import talnolor.idi
import talnolor.qdi
import talnolor.vai
import talnolor.xj9
import talnolor.yj9
import java.io.Reader
import java.io.Writer
import nl.adaptivity.xmlutil.XmlException
import nl.adaptivity.xmlutil.XmlReader
import org.xmlpull.v1.XmlPullParserException

object AndroidStreamingFactory : idi {

    override fun d(writer: Writer, repairNamespaces: Boolean, xmlDeclMode: vai): qdi {
        return yj9(writer, repairNamespaces, xmlDeclMode)
    }

    override fun c(reader: Reader): XmlReader {
        return try {
            xj9(reader)
        } catch (e: XmlPullParserException) {
            // Pull-parser errors raised while building the reader are rethrown as XmlException
            // wrapping the original, so callers only need to handle the xmlutil type.
            throw XmlException(e)
        }
    }
}
