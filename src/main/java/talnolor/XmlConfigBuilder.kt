/*
 * Holds the settings that XmlConfig copies when it is constructed. The defaults are pretty
 * printing on, no XML declaration, an empty indent, XML 1.1, unknown children ignored and
 * annotated default encoding. Only prettyPrint and xmlVersion are var; the rest stay at these
 * values.
 */
package talnolor

/**
 * Mögliche Konfiguration für XML-Formate
 */
public class XmlConfigBuilder public constructor(ignored: Int) {

    /**
     * Delegates to the primary constructor with 0, so it produces the same defaults.
     */
    @Deprecated(message = "for binary compatibility")
    public constructor() : this(0)

    /**
     * @see XmlConfig.prettyPrint
     */
    public var prettyPrint: Boolean = true

    /**
     * @see XmlConfig.xmlDeclMode
     */
    public val xmlDeclMode: XmlDeclarationMode = XmlDeclarationMode.None

    /**
     * @see XmlConfig.indentString
     */
    public val indentString: String = ""

    /**
     * @see XmlConfig.configuration
     */
    public val unknownChildHandler: UnknownElementHandler? = XmlConfig.defaultUnknownChildHandler

    /**
     * @see XmlConfig.configuration
     */
    public val configuration: SerializationPolicy? = null

    /**
     * @see XmlConfig.configuration
     */
    public val encodeDefaultOverride: Boolean? = null

    /**
     * @see XmlConfig.configuration
     */
    public val encodeDefaultMode: SerializationPolicy.EncodeDefaultMode = SerializationPolicy.EncodeDefaultMode.ANNOTATED

    /**
     * @see XmlConfig.ignoreUnknownChildren
     */
    public val ignoreUnknownChildren: Boolean = true

    /**
     * @see XmlConfig.xmlVersion
     */
    public var xmlVersion: XmlSpecVersion = XmlSpecVersion.XML11
}
