/*
 * Binds layout fragment_him_layout: a title and message, a "more" LinearLayout used as a button,
 * and a cancel image. bind looks up each view by its id and throws if any is missing.
 */
package com.siemens.sdk.flow.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.siemens.sdk.flow.R

/** View binding of layout fragment_him_layout. */
class FragmentHimLayoutBinding(
    private val rootView: View,
    val himTitleTv: TextView,
    val himMessageTv: TextView,
    val himMoreBtn: LinearLayout,
    val himCancelBtn: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Lets Java call inflate as a static method; inflate passes the inflated root straight on
         * to bind.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_him_layout, parent, attachToParent))

        /**
         * The arguments are positional and follow the order of the constructor's parameters.
         */
        @JvmStatic
        fun bind(view: View) = FragmentHimLayoutBinding(
            view,
            view.requireViewById(R.id.him_title_tv),
            view.requireViewById(R.id.him_message_tv),
            view.requireViewById(R.id.him_more_btn),
            view.requireViewById(R.id.him_cancel_btn),
        )
    }
}
