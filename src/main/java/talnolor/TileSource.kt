package talnolor

import android.content.Context

/** A source of map tiles: the URL template of its tiles ({x}, {y}, {z}; {scale} where it has high-resolution tiles). */
open class TileSource(@JvmField val tileUrl: String?) {

    /** A source of tiles kept on the device: [name], its zoom range and the tiles' size in pixels. */
    constructor(context: Context, name: String, minZoom: Int, maxZoom: Int, tileSize: Int) : this(null) {
        this.name = name
        this.minZoom = minZoom
        this.maxZoom = maxZoom
        this.tileSize = tileSize
    }

    var name: String? = null
        private set
    var minZoom = 0
        private set
    var maxZoom = 0
        private set
    var tileSize = 256
        private set

    /** What the name of each tile's file ends with. */
    @JvmField
    protected var tileSuffix = ""

    open fun getFileExtension(): String? = null

    /** The folder of the tiles kept on the device; null for none. */
    open fun getCacheDir(): String? = null

    /** Where [tile] is kept on the device; null when it isn't. */
    open fun tilePath(tile: TileCoordinates): String? = null

    /** The URL of [tile]; null when there is none. */
    open fun urlForTile(tile: TileCoordinates): String? = tileUrl?.let { TileUrlUtils.buildTileUrl(tile.y, tile.zoom, tile.x, it) }
}

/** A tile of the map: column [x] and row [y] at [zoom]. */
class TileCoordinates(@JvmField val x: Int, @JvmField val y: Int, @JvmField val zoom: Int)
