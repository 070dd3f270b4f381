package talnolor

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * Creates an [ItemViewHolder] for the given parent; the inflater and the flag are not used.
 */
class ViewHolderCreator : (LayoutInflater, ViewGroup, Boolean) -> ItemViewHolder {

    /**
     * Only parent is passed on. A new holder is created on every call.
     */
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ItemViewHolder =
        ItemViewHolder(parent)

}
