@file:JvmName("ViewModelStoreOwnerKt")

package talnolor

import androidx.lifecycle.ViewModelStoreOwner as ViewModelOwner

import android.view.View
import androidx.lifecycle.viewmodel.R

// Walks up the view hierarchy and returns the nearest owner stored as a tag.
fun View.getViewModelStoreOwner(): ViewModelOwner? =
    generateSequence(this, ParentViewFinder).mapNotNull(ViewModelStoreOwnerFinder).firstOrNull()

/**
 * Passing null clears the tag, so lookups continue on to ancestor views.
 */
fun View.setViewModelStoreOwner(owner: ViewModelOwner?) {
    setTag(R.id.view_tree_view_model_store_owner, owner)
}
