/*
 * Implements Compose's DrawScope by turning each draw call into a call on the canvas stored in
 * drawParams. One fill paint and one stroke paint are created lazily and reused by every later
 * call, so each setup step writes a property only when it differs from the current value.
 * Solid-color calls go through configureColorPaint, and brush and image calls go through
 * configureBrushPaint, both choosing a paint with selectPaint; the two drawLine overloads set up
 * the stroke paint themselves. The drawContext accessor reads and writes the same drawParams, so
 * anything set through it applies to the next draw call.
 */
package talnolor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.graphics.drawscope.DrawScope

class DrawScopeImpl : DrawScope {
    /**
     * Created on first use by selectPaint for a Fill style and then kept, so each later fill
     * reuses the same object and starts from whatever the previous caller set on it.
     */
    var fillPaint: PaintHolder? = null
    /**
     * Created on first use by obtainStrokePaint and shared by stroke-styled shapes and both
     * drawLine overloads, so width, cap, join, miter and path effect carry over between calls
     * unless a caller resets them.
     */
    var strokePaint: PaintHolder? = null

    /**
     * Mutable holder for the target canvas and its environment; equals and hashCode cover all four
     * fields, so both change whenever drawParamsAccessor writes one of them.
     */
    class DrawParams(
        var density: Density,
        var layoutDirection: LayoutDirection,
        var canvas: CanvasHolder,
        var size: Size,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DrawParams) return false

            if (density != other.density) return false
            if (layoutDirection != other.layoutDirection) return false
            if (canvas != other.canvas) return false
            if (size != other.size) return false

            return true
        }

        override fun hashCode(): Int {
            var result = density.hashCode()
            result = 31 * result + layoutDirection.hashCode()
            result = 31 * result + canvas.hashCode()
            result = 31 * result + size.hashCode()
            return result
        }

        override fun toString(): String {
            return "DrawParams(density=$density, layoutDirection=$layoutDirection, canvas=$canvas, size=$size)"
        }
    }

    /**
     * Starts with DefaultDensity, left-to-right layout, an EmptyCanvas and zero size; real values
     * are written in through drawParamsAccessor.
     */
    val drawParams = DrawParams(DefaultDensity, LayoutDirection.Ltr, EmptyCanvas(), Size.Zero)

    val drawParamsAccessor = DrawParamsAccessor()

    /**
     * Inner class, so each property reads and writes the enclosing scope's drawParams directly; a
     * canvas swapped in here is the one the next draw call paints on.
     */
    inner class DrawParamsAccessor {
        var layer: LayerHandle? = null

        val transform = ContextTransform(this)

        var canvas: CanvasHolder
            get() = drawParams.canvas
            set(value) {
                drawParams.canvas = value
            }

        var density: Density
            get() = drawParams.density
            set(value) {
                drawParams.density = value
            }

        var layoutDirection: LayoutDirection
            get() = drawParams.layoutDirection
            set(value) {
                drawParams.layoutDirection = value
            }

        var size: Size
            get() = drawParams.size
            set(value) {
                drawParams.size = value
            }
    }

    /**
     * Read from drawParams.density on each access, so replacing the density through drawContext
     * changes density and fontScale at once.
     */
    override val density: Float
        get() = drawParams.density.density

    override val fontScale: Float
        get() = drawParams.density.fontScale

    override val drawContext: DrawParamsAccessor
        get() = drawParamsAccessor

    override val layoutDirection: LayoutDirection
        get() = drawParams.layoutDirection

    // Fill and stroke styles each use their own cached paint.
    fun selectPaint(drawStyle: DrawStyle): PaintHolder = when (drawStyle) {
        // Builds the fill paint once with style Fill and stores it; later calls return it as is
        // and leave color, shader and filters for configureColorPaint or configureBrushPaint to
        // overwrite.
        Fill -> {
            fillPaint ?: NativePaints.create().apply { this.style = PaintingStyle.Fill }
                .also { fillPaint = it }
        }

        is Stroke -> {
            // Copies each stroke attribute from the Stroke only when it differs: a Stroke of width
            // 4 that follows one of width 2 rewrites the width and leaves a matching cap, miter,
            // join and path effect alone.
            obtainStrokePaint().also { paint ->
                if (paint.strokeWidth != drawStyle.width) paint.strokeWidth = drawStyle.width
                if (paint.strokeCap != drawStyle.cap) paint.strokeCap = drawStyle.cap
                if (paint.nativePaint.strokeMiter != drawStyle.miter) paint.strokeMiter = drawStyle.miter
                if (paint.strokeJoin != drawStyle.join) paint.strokeJoin = drawStyle.join
                if (paint.pathEffect != drawStyle.pathEffect) paint.pathEffect = drawStyle.pathEffect
            }
        }
    }

    /**
     * Lazily builds the stroke paint with style Stroke; the drawLine overloads call this directly
     * because they take width and cap as separate arguments, not as a Stroke.
     */
    fun obtainStrokePaint(): PaintHolder {
        var paint = strokePaint
        if (paint == null) {
            paint = NativePaints.create()
            paint.style = PaintingStyle.Stroke
            strokePaint = paint
        }
        return paint
    }

    // Scales the color's alpha by the requested alpha before applying it.
    fun configureColorPaint(
        color: Color,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ): PaintHolder {
        val paint = selectPaint(style)
        // A color with alpha 0.8 drawn at alpha 0.5 ends up with alpha 0.4; at alpha 1 the color
        // is used unchanged and no copy is made.
        val targetColor = if (alpha != 1.0f) color.copy(alpha = color.alpha * alpha) else color
        if (paint.color != targetColor) paint.color = targetColor
        // A shader left on the shared paint by an earlier brush call is cleared, so the solid
        // color is what gets painted.
        if (paint.shader != null) paint.shader = null
        if (paint.colorFilter != colorFilter) paint.colorFilter = colorFilter
        if (paint.blendMode != blendMode) paint.blendMode = blendMode
        // Solid-color draws always use low filter quality; only configureBrushPaint takes it as a
        // parameter.
        if (paint.filterQuality != FilterQuality.Low) paint.filterQuality = FilterQuality.Low
        return paint
    }

    /**
     * Chooses the paint for the style, then lets the brush set color or shader, or with a null
     * brush resets the paint to plain black at the given alpha, and finally sets color filter,
     * blend mode and filter quality.
     */
    fun configureBrushPaint(
        brush: Brush?,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
        filterQuality: FilterQuality,
    ): PaintHolder {
        val paint = selectPaint(style)
        if (brush != null) {
            // The brush is laid out against the scope's overall size from drawContext, not the
            // size of the shape being drawn.
            brush.applyTo(size, paint, alpha)
        } else {
            if (paint.shader != null) paint.shader = null
            // Both drawImage overloads take this null-brush branch: no shader, black color and
            // only the requested alpha.
            if (paint.color != Color.Black) paint.color = Color.Black
            if (paint.alpha != alpha) paint.alpha = alpha
        }
        if (paint.colorFilter != colorFilter) paint.colorFilter = colorFilter
        if (paint.blendMode != blendMode) paint.blendMode = blendMode
        if (paint.filterQuality != filterQuality) paint.filterQuality = filterQuality
        return paint
    }

    override fun drawPath(
        path: Path,
        brush: Brush,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        drawParams.canvas.drawPath(path, configureBrushPaint(brush, style, alpha, colorFilter, blendMode, FilterQuality.Low))
    }

    override fun drawRoundRect(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        cornerRadius: CornerRadius,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Turns top-left plus size into edges: topLeft (10, 20) with size 30 by 40 gives left 10,
        // top 20, right 40, bottom 60; drawRect and drawArc use the same conversion.
        val canvas = drawParams.canvas
        canvas.drawRoundRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            cornerRadius.x,
            cornerRadius.y,
            configureBrushPaint(brush, style, alpha, colorFilter, blendMode, FilterQuality.Low),
        )
    }

    override fun drawRect(
        color: Color,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        val canvas = drawParams.canvas
        canvas.drawRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            configureColorPaint(color, style, alpha, colorFilter, blendMode),
        )
    }

    override fun drawImage(
        image: ImageBitmap,
        topLeft: Offset,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        // Filter quality is fixed at Low here, while the overload with source and destination
        // rectangles takes it from the caller.
        drawParams.canvas.drawImage(image, topLeft, configureBrushPaint(null, style, alpha, colorFilter, blendMode, FilterQuality.Low))
    }

    override fun drawArc(
        color: Color,
        startAngle: Float,
        sweepAngle: Float,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        val canvas = drawParams.canvas
        canvas.drawArc(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            startAngle,
            sweepAngle,
            configureColorPaint(color, style, alpha, colorFilter, blendMode),
        )
    }

    override fun drawRect(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        val canvas = drawParams.canvas
        canvas.drawRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            configureBrushPaint(brush, style, alpha, colorFilter, blendMode, FilterQuality.Low),
        )
    }

    override fun drawLine(
        brush: Brush,
        start: Offset,
        end: Offset,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        val canvas = drawParams.canvas
        val paint = obtainStrokePaint()
        if (brush != null) {
            brush.applyTo(size, paint, alpha)
        } else if (paint.alpha != alpha) {
            paint.alpha = alpha
        }
        if (paint.colorFilter != colorFilter) paint.colorFilter = colorFilter
        if (paint.blendMode != blendMode) paint.blendMode = blendMode
        if (paint.strokeWidth != strokeWidth) paint.strokeWidth = strokeWidth
        // These overloads take no miter or join, so they are forced to 4 and Miter on every call;
        // otherwise values left on the shared paint by an earlier Stroke would carry over.
        if (paint.strokeMiter != 4.0f) paint.strokeMiter = 4.0f
        if (paint.strokeCap != cap) paint.strokeCap = cap
        if (paint.strokeJoin != StrokeJoin.Miter) paint.strokeJoin = StrokeJoin.Miter
        if (paint.pathEffect != pathEffect) paint.pathEffect = pathEffect
        if (paint.filterQuality != FilterQuality.Low) paint.filterQuality = FilterQuality.Low
        canvas.drawLine(start, end, paint)
    }

    override fun drawCircle(
        color: Color,
        radius: Float,
        center: Offset,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        drawParams.canvas.drawCircle(center, radius, configureColorPaint(color, style, alpha, colorFilter, blendMode))
    }

    override fun drawLine(
        color: Color,
        start: Offset,
        end: Offset,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        val canvas = drawParams.canvas
        val paint = obtainStrokePaint()
        // Uses the same alpha scaling and shader clearing as configureColorPaint, applied to the
        // stroke paint because a line needs its own width and cap.
        val targetColor = if (alpha != 1.0f) color.copy(alpha = color.alpha * alpha) else color
        if (paint.color != targetColor) paint.color = targetColor
        if (paint.shader != null) paint.shader = null
        if (paint.colorFilter != colorFilter) paint.colorFilter = colorFilter
        if (paint.blendMode != blendMode) paint.blendMode = blendMode
        if (paint.strokeWidth != strokeWidth) paint.strokeWidth = strokeWidth
        if (paint.strokeMiter != 4.0f) paint.strokeMiter = 4.0f
        if (paint.strokeCap != cap) paint.strokeCap = cap
        if (paint.strokeJoin != StrokeJoin.Miter) paint.strokeJoin = StrokeJoin.Miter
        if (paint.pathEffect != pathEffect) paint.pathEffect = pathEffect
        if (paint.filterQuality != FilterQuality.Low) paint.filterQuality = FilterQuality.Low
        canvas.drawLine(start, end, paint)
    }

    override fun drawPath(
        path: Path,
        color: Color,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        drawParams.canvas.drawPath(path, configureColorPaint(color, style, alpha, colorFilter, blendMode))
    }

    override fun drawRoundRect(
        color: Color,
        topLeft: Offset,
        size: Size,
        cornerRadius: CornerRadius,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        val canvas = drawParams.canvas
        canvas.drawRoundRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            cornerRadius.x,
            cornerRadius.y,
            configureColorPaint(color, style, alpha, colorFilter, blendMode),
        )
    }

    override fun drawImage(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset,
        dstSize: IntSize,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
        filterQuality: FilterQuality,
    ) {
        // Copies the srcSize region at srcOffset into the dstSize region at dstOffset, with the
        // filter quality the caller passed.
        drawParams.canvas.drawImageRect(
            image,
            srcOffset,
            srcSize,
            dstOffset,
            dstSize,
            configureBrushPaint(null, style, alpha, colorFilter, blendMode, filterQuality),
        )
    }
}
