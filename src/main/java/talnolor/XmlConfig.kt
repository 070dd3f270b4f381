/*
 * Takes a snapshot of an XmlConfigBuilder as read-only XML format settings. Most fields copy the
 * builder's values. configuration is either the builder's own policy or a
 * DefaultSerializationPolicy built from the builder's encode-default and unknown-child settings.
 */
package talnolor

/**
 * Konfiguration für die XML-Formate
 */
public class XmlConfig public constructor(builder: XmlConfigBuilder) {
    /**
     * XML-Dokumente lesbarer machen.
     */
    public val prettyPrint: Boolean = builder.prettyPrint

    /**
     * Darstellungsform der XML-Deklaration
     */
    public val xmlDeclMode: XmlDeclarationMode = builder.xmlDeclMode

    /**
     * Einzurückende Zeichen
     */
    public val indentString: String = builder.indentString

    /**
     * Serialisierungsrichtlinie; ohne eigene Angabe im Builder wird eine Standardrichtlinie erzeugt.
     */
    public val configuration: SerializationPolicy

    /**
     * XML Version
     */
    public val xmlVersion: XmlSpecVersion = builder.xmlVersion

    public val ignoreUnknownChildren: Boolean = builder.ignoreUnknownChildren

    init {
        // This fallback is used only when the builder has no policy of its own. encodeDefaults
        // then comes from encodeDefaultOverride, or false if that is null. A null
        // unknownChildHandler falls back to the shared defaultUnknownChildHandler.
        configuration = builder.configuration ?: DefaultSerializationPolicy(
            builder.encodeDefaultOverride ?: (builder.configuration as? DefaultSerializationPolicy)?.encodeDefaultsDefault ?: false,
            builder.encodeDefaultMode,
            builder.unknownChildHandler ?: defaultUnknownChildHandler,
            null,
            false,
            false
        )
    }

    public companion object {
        val xmlNamespaces: Array<String> = arrayOf("http://www.w3.org/2001/XMLSchema-instance", "http://www.w3.org/XML/1998/namespace")

        val defaultUnknownChildHandler: MissingFieldReporter = MissingFieldReporter()
    }
}
