/*
 * Pans a ScalableImageView during a scroll gesture by shifting its image matrix and redrawing.
 */
package talnolor

import android.view.GestureDetector
import android.view.MotionEvent
import de.talnolor.ui.ScalableImageView

class ImageScrollListener(val imageView: ScalableImageView) : GestureDetector.SimpleOnGestureListener() {
    override fun onScroll(event: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Scroll distances are the old position minus the new one, so negating them moves the
        // image with the finger.
        imageView.imageMatrix.postTranslate(-distanceX, -distanceY)
        imageView.invalidate()
        return true
    }
}
