package talnolor

import java.io.File
import java.io.RandomAccessFile

/*
 * The binary GIS stop data of the check-in (files such as STOP_AREA.bin): the file read by byte
 * ranges, its little-endian numbers, the stops it holds, the finder over them and the log entries
 * of the tile index (SpatialTileIndex, BinaryJourneyDecoder, TicketStopIndex).
 */

/** A file of the GIS data read by byte ranges; a missing file, or a range past its end, reads empty. */
class FileSource(private val file: File) {
    /** The bytes of [range] (both ends included), cut at the file's end. */
    fun read(range: IntRange): ByteArray {
        if (!file.exists() || range.isEmpty()) return ByteArray(0)
        RandomAccessFile(file, "r").use { input ->
            val end = minOf(range.last.toLong(), input.length() - 1)
            if (range.first > end) return ByteArray(0)
            val bytes = ByteArray((end - range.first + 1).toInt())
            input.seek(range.first.toLong())
            input.readFully(bytes)
            return bytes
        }
    }
}

/** The little-endian 16-bit number at [offset]. */
fun ByteArray.readShortLe(offset: Int): Short =
    ((this[offset].toInt() and 0xFF) or ((this[offset + 1].toInt() and 0xFF) shl 8)).toShort()

/** The little-endian 32-bit number at [offset]. */
fun ByteArray.readIntLe(offset: Int): Int =
    (this[offset].toInt() and 0xFF) or ((this[offset + 1].toInt() and 0xFF) shl 8) or
        ((this[offset + 2].toInt() and 0xFF) shl 16) or ((this[offset + 3].toInt() and 0xFF) shl 24)

/** The coordinate (x latitude, y longitude) as a point of the GIS plane. */
fun Coordinate.toGeoPoint(): GeoPoint = GeoPoint(x, y)

/** A stop of the GIS data: id, name, line, whether its shape is closed, position, products and areas with their box. */
data class StopLocation(
    val id: String,
    val name: String,
    val lineNumber: Int,
    val isClosedShape: Boolean,
    val location: GeoPoint,
    val products: List<ProductInfo>,
    val areas: List<Area>,
    val boundingBox: BoundingBox,
) {
    /** A product served at the stop: its type and its coloured variable parts. */
    data class ProductInfo(val type: String, val values: List<Int>)
}

/** Finds the GIS stops by id and position. */
interface StopFinder {
    /** The stop owning the area [globalId], with its areas of that id nearest to [coord] first. */
    fun findNearestMatches(globalId: String, coord: GeoPoint): StopSearchResult

    fun findStop(globalId: String): StopSearchResult

    /** The stop [globalId] if it is near [coord]. */
    fun findStopWithin(globalId: String, coord: GeoPoint): StopSearchResult
}

/* The tile index's log entries. */

class LoadStartEntry {
    override fun toString() = "Loading tile index"
}

class VersionEntry(private val parser: SpatialTileIndex.TileParser<*>) {
    override fun toString() = "Tile index version ${parser.version}"
}

class NodeCountEntry(private val count: Int) {
    override fun toString() = "$count nodes"
}

class NodeBytesEntry(private val bytes: ByteArray) {
    override fun toString() = "Node table of ${bytes.size} bytes"
}

class NodeSkipEntry {
    override fun toString() = "Node already loaded"
}

class NodeLoadedEntry(private val node: SpatialTileIndex.Node<*>) {
    override fun toString() = "Node loaded: ${node.leafs?.size} leafs in ${node.boundingBox}"
}

class NodeErrorEntry(private val node: SpatialTileIndex.Node<*>) {
    override fun toString() = "Node could not be read: ${node.tableBegin}+${node.tableLength}"
}

class LeafSkipEntry {
    override fun toString() = "Leaf already loaded"
}

class LeafLoadedEntry(private val leaf: SpatialTileIndex.Leaf<*>) {
    override fun toString() = "Leaf loaded: ${leaf.infos?.size} items in ${leaf.boundingBox}"
}

class LeafErrorEntry(private val leaf: SpatialTileIndex.Leaf<*>) {
    override fun toString() = "Leaf could not be read: ${leaf.dataBegin}+${leaf.dataLength}"
}

/** The tile data's version is one the decoder can't read. */
class FallbackReport(private val parser: SpatialTileIndex.TileParser<*>) {
    override fun toString() = "Unsupported data version, tile index version ${parser.version}"
}
