package talnolor

/** Tile URL templates: placeholders {x}, {y}, {z}, and {scale} for "@2x" tiles. */
object TileUrlUtils {

    /** Whether the template offers high-resolution tiles. */
    @JvmStatic
    fun supportsHighResolution(url: String) = "{scale}" in normalizeUrl(url)

    /** The template with its placeholders written {name} (also given as ${name}), without blanks around it. */
    @JvmStatic
    fun normalizeUrl(url: String) = url.trim().replace("\${", "{")

    /** The template for high-resolution ("@2x") tiles or plain ones. */
    @JvmStatic
    fun applyDensity(url: String, highDensity: Boolean) = url.replace("{scale}", if (highDensity) "@2x" else "")

    /** The URL of tile [x], [y] at [zoom]. */
    @JvmStatic
    fun buildTileUrl(y: Int, zoom: Int, x: Int, url: String) =
        url.replace("{x}", x.toString()).replace("{y}", y.toString()).replace("{z}", zoom.toString())
}
