/*
 * Two-level spatial index over a file of tiles, loading node and leaf tables lazily around a
 * coordinate. The constructor reads a header and the node table at once, while each node's leaf
 * table and each leaf's data bytes are read only when requested. loadTilesFor loads the parts near
 * a point and drops the cached parts that are far away. The getters then flatten whatever infos
 * are held. Each step writes an entry into the parser's event span.
 */
package talnolor

class SpatialTileIndex<I>(private val parser: TileParser<I>) {

    /**
     * Fixed after construction, and empty when the header read returns no bytes.
     */
    private val nodes: List<Node<I>>

    /**
     * One top-level tile; leafs stays null until its table is read, and is set back to null when
     * the node falls out of range.
     */
    data class Node<InfoClass>(
        val boundingBox: BoundingBox,
        val tableBegin: Int,
        val tableLength: Int,
        var leafs: List<Leaf<InfoClass>>? = null
    )

    /**
     * One data tile; infos holds the parsed records while loaded and is null otherwise.
     */
    data class Leaf<InfoClass>(
        val boundingBox: BoundingBox,
        val dataBegin: Int,
        val dataLength: Int,
        var infos: List<InfoClass>? = null
    )

    abstract class TileParser<I>(val fileSource: FileSource) {

        // Stays -1 until the constructor reads a non-empty header.
        var version: Int = -1
        val events = MessageFactory.createSpan("TileProvider.Parser", "name", "TileProvider.Parser")

        abstract fun parseInfos(bytes: ByteArray): List<I>

        // Reads the node's leaf table once and caches it; an empty read logs an error and leaves
        // leafs null, so a later call tries again.
        fun loadNode(node: Node<I>) {
            if (node.leafs != null) {
                events.add(NodeSkipEntry())
            } else {

                val tableBegin = node.tableBegin
                val tableEnd = tableBegin + node.tableLength

                val bytes = fileSource.read(tableBegin..tableEnd)
                if (bytes.isNotEmpty()) {
                    // Each leaf record is 16 bytes, laid out like the node records, but its
                    // coordinates are scaled by 10,000 rather than 100,000.
                    val steppedRange = (0 until node.tableLength) step 16
                    node.leafs = steppedRange.map { i ->
                        val box = readBoundingBox(bytes, i, 10_000.0)
                        val firstPos = bytes.readIntLe(i + 8)
                        val length = bytes.readIntLe(i + 12)

                        Leaf(box, firstPos, length)

                    }
                    events.add(NodeLoadedEntry(node))
                } else {
                    events.error(NodeErrorEntry(node))
                }
            }
        }

        fun loadLeaf(leaf: Leaf<I>) {
            if (leaf.infos != null) {
                events.add(LeafSkipEntry())
            } else {
                // Reads exactly dataLength bytes starting at dataBegin, for example 200 until 260
                // for a leaf at 200 with length 60.
                val bytes =
                    fileSource.read(leaf.dataBegin until leaf.dataBegin + leaf.dataLength)
                if (bytes.isNotEmpty()) {
                    // The decoding of info records is left to the subclass.
                    leaf.infos = parseInfos(bytes)
                    events.add(LeafLoadedEntry(leaf))
                } else {
                    events.error(LeafErrorEntry(leaf))
                }
            }
        }

        companion object {
            /**
             * Reads four little-endian shorts and pairs offsets 0 and 4 into the upper-left point
             * and offsets 2 and 6 into the lower-right point. For example, a short of 3 becomes
             * 300000.0 with the node factor.
             */
            fun readBoundingBox(bytes: ByteArray, offset: Int, coordinateFactor: Double) = BoundingBox(
                leftUpper = GeoPoint(
                    bytes.readShortLe(offset) * coordinateFactor,
                    bytes.readShortLe(offset + 4) * coordinateFactor
                ),
                rightLower = GeoPoint(
                    bytes.readShortLe(offset + 2) * coordinateFactor,
                    bytes.readShortLe(offset + 6) * coordinateFactor
                )
            )
        }
    }

    init {
        parser.events.add(LoadStartEntry())
        // The header is the version byte at 0 and then a little-endian node count at offset 1.
        val initialBytes = parser.fileSource.read(0..4)
        nodes = if (initialBytes.isEmpty()) {
            listOf()
        } else {
            parser.version = initialBytes[0].toInt()
            parser.events.add(VersionEntry(parser))
            val indexCount = initialBytes.readIntLe(1)
            parser.events.add(NodeCountEntry(indexCount))

            // Each node record is 16 bytes: an 8-byte box, the table start at offset 8 and the
            // table length at offset 12. For example, 3 nodes give a 48-byte table read from 5
            // until 53.
            val tableSize = (16 * indexCount)
            val tableBytes = parser.fileSource.read(5 until 5 + tableSize)
            parser.events.add(NodeBytesEntry(tableBytes))
            val steppedRange = (0 until tableSize) step 16
            steppedRange.map { i ->
                val box = TileParser.readBoundingBox(tableBytes, i, 100_000.0)
                val firstPos = tableBytes.readIntLe(i + 8)
                val length = tableBytes.readIntLe(i + 12)
                Node(box, firstPos.toInt(), length.toInt())
            }
        }
    }

    /** The infos of the leaves loaded now (by the last [loadTilesFor]). */
    fun getNodes(): List<I> = nodes.flatMap { it.leafs.orEmpty() }.flatMap { it.infos.orEmpty() }

    /** The infos of every leaf, each node and leaf loaded first. */
    fun getAllNodes(): List<I> = nodes.flatMap { node ->
        parser.loadNode(node)
        // An empty node table here leaves the node without leaves and adds no infos.
        node.leafs.orEmpty()
    }.flatMap { leaf ->
        parser.loadLeaf(leaf)
        leaf.infos.orEmpty()
    }

    fun loadTilesFor(coord: GeoPoint) {
        nodes.forEach { node ->
            if (node.boundingBox.distanceTo(coord) < 1000.0) {
                parser.loadNode(node)
                node.leafs.orEmpty().forEach { leaf ->
                    if (leaf.boundingBox.distanceTo(coord) < 1000.0) {
                        parser.loadLeaf(leaf)
                    } else {
                        // Far leaves release their parsed infos, so they are read and parsed again
                        // when next in range.
                        leaf.infos = null
                    }
                }
            } else {
                // Far nodes drop their whole leaf table, which also frees every leaf's infos under
                // them.
                node.leafs = null
            }
        }
    }

}
