/*
 * Holds a given Android Context and exposes it as a property.
 */
package talnolor

import android.content.Context

class ContextHolder(context: Context) {
  val context = context
}
