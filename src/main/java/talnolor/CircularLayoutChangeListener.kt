package talnolor

import android.view.View

/** Listens to the layout changes of a CircularLayout (removed again by CircularLayoutObserver). */
interface CircularLayoutChangeListener : View.OnLayoutChangeListener
