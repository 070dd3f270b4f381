package talnolor

import androidx.lifecycle.Observer

/** An observer of a value's changes (an interface, so that Java classes implement it too). */
interface ChangeObserver2<T> : Observer<T>

/** The function a [FunctionObserver] forwards each change to. */
typealias ChangeCallback = (Any?) -> Unit
