package talnolor

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

// The fragments' view bindings: made from the fragment's view on first read, dropped when the
// view is destroyed (LifecycleBindingDelegate).

internal typealias ViewLifecycleBinding<T> = LifecycleBindingDelegate<T>

internal typealias ViewBindingDelegate<T> = LifecycleBindingDelegate<T>

internal typealias ViewBindingProperty<T> = LifecycleBindingDelegate<T>

internal fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): LifecycleBindingDelegate<T> =
    LifecycleBindingDelegate({ viewLifecycleOwner }, { bind(requireView()) })

internal fun <T : ViewBinding> Fragment.lifecycleViewBinding(bind: (View) -> T) = viewBinding(bind)

internal fun <T : ViewBinding> Fragment.viewLifecycleBinding(bind: (View) -> T) = viewBinding(bind)
