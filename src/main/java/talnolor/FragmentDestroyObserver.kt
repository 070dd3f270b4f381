/*
 * On ON_DESTROY of an observed fragment, finds the last entry in navigator.b().f_2 whose h equals
 * the fragment's tag. If such an entry exists, it is passed to navigator.b().b. Other lifecycle
 * events are ignored.
 */
package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.FragmentNavigator
import java.util.Objects

class FragmentDestroyObserver(private val navigator: FragmentNavigator) : LifecycleEventObserver {

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    val navigator = this.navigator
    if (event == Lifecycle.Event.ON_DESTROY) {
      // The cast assumes the observer is only registered on fragment lifecycles. Any other owner
      // would throw ClassCastException.
      val fragment = source as Fragment
      val entry = navigator.b().f_2.value.lastOrNull { entry -> entry.h == fragment.tag }
      if (entry != null) {
        if (FragmentNavigator.n()) {
          entry.toString()
          Objects.toString(source)
        }
        navigator.b().b(entry)
      }
    }
  }
}
