/*
 * Binds layout fragment_cms_layout: a title and message, a "more" LinearLayout used as a button,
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

/** View binding of layout fragment_cms_layout. */
class FragmentCmsLayoutBinding(
    private val rootView: View,
    val cmsTitleTv: TextView,
    val cmsMessageTv: TextView,
    val cmsMoreBtn: LinearLayout,
    val cmsCancelBtn: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Lets Java call inflate as a static method; inflate passes the inflated root straight on
         * to bind.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_cms_layout, parent, attachToParent))

        /**
         * The arguments are positional and follow the order of the constructor's parameters.
         */
        @JvmStatic
        fun bind(view: View) = FragmentCmsLayoutBinding(
            view,
            view.requireViewById(R.id.cms_title_tv),
            view.requireViewById(R.id.cms_message_tv),
            view.requireViewById(R.id.cms_more_btn),
            view.requireViewById(R.id.cms_cancel_btn),
        )
    }
}
