/*
 * Holds polygon areas and holes together with one bounding box covering all areas. The box is
 * computed once at construction, so later changes to the areas list do not update it. Equality and
 * hashing cover all three fields.
 */
package talnolor

import net.belteria.common.geo.Polygon
import java.util.ArrayList

class AreaInfo(areas: ArrayList<Polygon>, holes: ArrayList<Polygon>) {
    val areas: ArrayList<Polygon> = areas
    val holes: ArrayList<Polygon> = holes

    // Union of the bounds of all areas, starting from the first one
    val boundingBox: BoundingBox = areas.isEmpty().let { bool ->
        if (bool) BoundingBox.EMPTY
        else areas.fold(areas[0].bounds.value) { box, area -> box.union(area.bounds.value) }
    }

    /**
     * Lists compare element by element and in order, so the same polygons in a different order
     * make two infos unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AreaInfo) return false

        if (this.areas != other.areas) return false
        if (this.holes != other.holes) return false
        if (this.boundingBox != other.boundingBox) return false

        return true
    }

    override fun hashCode(): Int {
        var result = areas.hashCode()
        result =
            31 * result + holes.hashCode()
        result = 31 * result + boundingBox.hashCode()
        return result
    }

    override fun toString(): String =
        "Info(areas=$areas, holes=$holes, boundingBox=$boundingBox)"

}
