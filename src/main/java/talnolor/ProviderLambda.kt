/*
 * Supplies a value on demand, chosen by kind: kind 0 resolves the lazy back stack entry and
 * returns its view model store, and any other kind returns the input method manager from the
 * keyboard controller's view context.
 */
package talnolor

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.internal.Lambda

class ProviderLambda(val kind: Int, val owner: Any?) : Lambda<Any>(0), () -> Any {
  override fun invoke(): Any { when(kind) {
      0 -> { 
      return (owner as Lazy<NavBackStackEntry>).value.viewModelStore
    }
      else -> { return (owner as SoftKeyboardController).view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }
  } }
}
