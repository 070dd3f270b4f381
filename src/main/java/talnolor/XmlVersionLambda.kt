/*
 * Sets an XmlConfigBuilder to emit pretty-printed XML 1.0.
 */
package talnolor

class XmlVersionLambda : Function1<XmlConfigBuilder, Unit> {
    override fun invoke(builder: XmlConfigBuilder) {
        builder.xmlVersion = XmlVersion.XML10
        builder.prettyPrint = true
    }
}
