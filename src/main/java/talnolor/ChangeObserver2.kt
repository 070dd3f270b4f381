package talnolor

import androidx.lifecycle.Observer

typealias ChangeObserver2<T> = Observer<T>

/** The function a [FunctionObserver] forwards each change to. */
typealias ChangeCallback = (Any?) -> Unit
