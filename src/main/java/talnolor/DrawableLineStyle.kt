/*
 * Serializable line style holding background and border colours, each with a separate DM variant,
 * plus optional icon and z-index integers. The type defaults to SOLID and every other field
 * defaults to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIDrawableLineStyle")
public class DrawableLineStyle(
    public var bg: StyleColor? = null,
    public var bgDM: StyleColor? = null,
    public var brd: StyleColor? = null,
    public var brdDM: StyleColor? = null,
    public var eIcoX: Int? = null,
    public var sIcoX: Int? = null,
    public var type: LineStyleType = LineStyleType.SOLID,
    public var zIdx: Int? = null
)
