/*
 * Reads the view-tree view-model store owner tag from a view, giving null when the tag is absent
 * or another type.
 */
package talnolor

import androidx.lifecycle.ViewModelStoreOwner as ViewModelOwner

import android.view.View
import kotlin.jvm.internal.Lambda

object ViewModelStoreOwnerFinder : Lambda<ViewModelOwner?>(1), (View) -> ViewModelOwner? {
    override fun invoke(view: View): ViewModelOwner? {
        val tag = view.getTag(androidx.lifecycle.viewmodel.R.id.view_tree_view_model_store_owner)
        return tag as? ViewModelOwner
    }
}
