/*
 * Turns JSON array nodes into coordinate values and writes points, point lists and nested point
 * lists back out as compact JSON arrays. Each writer emits a bracketed, comma-separated list with
 * no spaces. The list writers delegate down to writePoint, so the output nests exactly as deep as
 * the input lists.
 */
@file:JvmName("GeometryJson")

package talnolor

import java.io.IOException

fun JsonArrayNode.toDoubleVector(): Bounds {
  return Bounds(map { it.primitive.doubleValue }.toDoubleArray())
}

fun JsonArrayNode.toPoint(): LngLat {
  val coordinates = content
  // An array with fewer than two elements makes these index lookups fail.
  val x = coordinates[0].primitive.doubleValue
  val y = coordinates[1].primitive.doubleValue
  // A third element is kept only when present, so [1.5,2.0] yields two coordinates and
  // [1.5,2.0,3.0] yields three.
  val z = getOrNull(2)?.let { it.primitive.doubleValue }
  return LngLat(if (z == null) doubleArrayOf(x, y) else doubleArrayOf(x, y, z))
}

@Throws(IOException::class)
fun writePoint(point: LngLat, writer: StringBuilder) {
  writer.append("[")
  val size = point.coordinates.size

  for (i in 0 until size) {
    val axis = point.coordinates[i]
    if (i > 0) {
      writer.append(",")
    }

    // Double.toString writes whole numbers as 1.0 and switches large values to exponent form such
    // as 1.0E7.
    writer.append(axis.toString())
  }

  writer.append("]")
}

@Throws(IOException::class)
fun writeDoubleArray(points: DoubleArray, writer: StringBuilder) {
  writer.append("[")
  val size = points.size

  for (i in 0 until size) {
    val point = points[i]
    if (i > 0) {
      writer.append(",")
    }

    writer.append(point.toString())
  }

  writer.append("]")
}

@Throws(IOException::class)
fun writePointList(points: List<LngLat>, writer: StringBuilder) {
  writer.append("[")

  var counter = 0
  for (point in points) {
    // The post-increment puts a comma before every element except the first, and an empty list
    // writes just [].
    if (counter++ > 0) {
      writer.append(",")
    }

    writePoint(point, writer)
  }

  writer.append("]")
}

@Throws(IOException::class)
fun writePointListList(points: List<List<LngLat>>, writer: StringBuilder) {
  writer.append("[")

  var counter = 0
  for (point in points) {
    if (counter++ > 0) {
      writer.append(",")
    }

    writePointList(point, writer)
  }

  writer.append("]")
}
