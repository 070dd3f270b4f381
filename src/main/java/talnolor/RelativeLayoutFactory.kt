/*
 * Creates a RelativeLayout in the given Context. It sets an AndroidViewHost.HierarchyListener
 * built from the stored callback as the layout's hierarchy-change listener.
 */
package talnolor

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

class RelativeLayoutFactory(
    @JvmField val callback: () -> Unit
) : (Context) -> ViewGroup {

    override fun invoke(context: Context): ViewGroup {
        val group: ViewGroup = RelativeLayout(context)
        group.setOnHierarchyChangeListener(AndroidViewHost.HierarchyListener(callback))
        return group
    }
}
