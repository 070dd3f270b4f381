package talnolor

/** A source of map tiles: the URL template of its tiles ({x}, {y}, {z}; {scale} where it has high-resolution tiles). */
open class TileSource(@JvmField val tileUrl: String?)
