/*
 * Draws one ShaderHolder layer onto the canvas of a Density2 draw scope, recording its display
 * list first if none exists. On a canvas that is not hardware accelerated, it applies the layer's
 * offset, alpha, blend mode and matrix itself. On either kind of canvas, it may clip to the
 * layer's outline and enable Z for shadows. While an enclosing layer is recording, it registers
 * this layer as a dependency and updates parentUsageCount. Each save and each enable step is
 * undone after impl.draw, in reverse order.
 */
package talnolor

import android.graphics.Canvas
import androidx.collection.mutableScatterSetOf
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.layer.CompositingStrategy
import androidx.compose.ui.graphics.nativeCanvas

object LayerRenderer {
    fun drawLayer(drawScope: Density2, layer: ShaderHolder) {
        val drawCanvas = drawScope.drawContext.canvas
        val graphicsLayerScope = drawScope.drawContext.layer

        // A released layer draws nothing and returns before any canvas state is changed.
        if (layer.isReleased) {
            return
        }
        val impl = layer.impl

        if (!impl.hasDisplayList) {
            @Suppress("EmptyCatchBlock")
            try {
                // Any throwable from recording is ignored, and drawing goes on with whatever
                // content impl holds.
                layer.record()
            } catch (_: Throwable) {
            }
        }

        layer.configureOutline()

        val hasRenderEffect = impl.shadowElevation > 0.0f
        // Only a positive shadow elevation turns on Z; it is switched off again after drawing.
        if (hasRenderEffect) {
            drawCanvas.enableZ()
        }

        val canvas: Canvas = drawCanvas.nativeCanvas
        val hardwareAccelerated = canvas.isHardwareAccelerated
        if (!hardwareAccelerated) {
            canvas.save()

            val bounds = layer.topLeft
            // Both topLeft and size are packed Longs, with x or width in the high 32 bits and y or
            // height in the low 32. For example, topLeft (10 shl 32) or 20 with size (100 shl 32)
            // or 50 gives left 10, top 20, right 110 and bottom 70.
            val left = (bounds shr 32).toInt().toFloat()
            val top = (bounds and 0xFFFFFFFFL).toInt().toFloat()
            val size = layer.size
            val right = left + (size shr 32).toInt()
            val bottom = top + (size and 0xFFFFFFFFL).toInt()
            val alpha = impl.alpha
            val blendMode = impl.blendMode

            val hasBlendOverrides =
                alpha < 1.0f || blendMode != BlendMode.SrcOver ||
                    impl.compositingStrategy == CompositingStrategy.Offscreen
            // An offscreen layer is used only for alpha below 1, a blend mode other than SrcOver,
            // or the Offscreen strategy. The paint is cached on the layer, and its colorFilter is
            // cleared on each reuse.
            if (hasBlendOverrides) {
                val graphicsLayerPaint = layer.softwarePaint ?: Paint().also { layer.softwarePaint = it }
                graphicsLayerPaint.alpha = alpha
                graphicsLayerPaint.blendMode = blendMode
                graphicsLayerPaint.colorFilter = null
                val frameworkPaint = graphicsLayerPaint.asFrameworkPaint()
                canvas.saveLayer(left, top, right, bottom, frameworkPaint)
            } else {
                canvas.save()
            }
            canvas.translate(left, top)
            canvas.concat(impl.calculateMatrix())
        }

        // Clipping happens when forceClip is set, or on a software canvas when impl requests a
        // clip.
        val hasImplicitClip = layer.forceClip || (!hardwareAccelerated && impl.clip)
        if (hasImplicitClip) {
            drawCanvas.save()
            val outline = layer.outline()
            when (outline) {
                is Outline.Rectangle -> drawCanvas.clipRect(outline.rect, ClipOp.Intersect)
                is Outline.Rounded -> {
                    // Reuses the layer's cached path after resetting it, or creates one and caches
                    // it for the next draw.
                    val path = layer.clipPath?.also { it.reset() } ?: Path().also { layer.clipPath = it }
                    path.addRoundRect(outline.roundRect, Path.Direction.CounterClockwise)
                    drawCanvas.clipPath(path, ClipOp.Intersect)
                }
                is Outline.Generic -> drawCanvas.clipPath(outline.path, ClipOp.Intersect)
            }
        }

        // Dependencies may only be added while the enclosing layer is tracking; otherwise this
        // throws IllegalArgumentException.
        if (graphicsLayerScope != null) {
            val dependencyTracker = graphicsLayerScope.dependencyTracker
            if (!dependencyTracker.trackingInProgress) {
                throw IllegalArgumentException("Only add dependencies during a tracking")
            }

            val bufferedList = dependencyTracker.dependenciesSet
            // The first dependency is kept in the single slot. A second one moves both into a set,
            // and the single slot is cleared.
            if (bufferedList != null) {
                bufferedList.add(layer)
            } else {
                val singleDependency = dependencyTracker.dependency
                if (singleDependency != null) {
                    val newBufferedList = mutableScatterSetOf<ShaderHolder>()
                    newBufferedList.add(singleDependency)
                    newBufferedList.add(layer)
                    dependencyTracker.dependenciesSet = newBufferedList
                    dependencyTracker.dependency = null
                } else {
                    dependencyTracker.dependency = layer
                }
            }

            val oldDependencies = dependencyTracker.oldDependenciesSet
            // A layer found among the previous recording's dependencies is removed from that
            // record and keeps its count. A layer not found there increments parentUsageCount
            // once.
            val shouldIncrement = if (oldDependencies != null) {
                !oldDependencies.remove(layer)
            } else if (dependencyTracker.oldDependency !== layer) {
                true
            } else {
                dependencyTracker.oldDependency = null
                false
            }

            if (shouldIncrement) {
                layer.parentUsageCount++
            }
        }

        impl.draw(drawCanvas)

        if (hasImplicitClip) {
            drawCanvas.restore()
        }

        if (hasRenderEffect) {
            drawCanvas.disableZ()
        }

        if (!hardwareAccelerated) {
            canvas.restore()
        }
    }
}
