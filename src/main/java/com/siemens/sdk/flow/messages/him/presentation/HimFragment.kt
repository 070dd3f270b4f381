/*
 * Shows a banner as a titled message in a bottom sheet, with a close control and an optional
 * button that opens a link in an external app. newInstance puts the banner's name, description and
 * click params into the arguments. onCreateView then pulls them out through argument-backed
 * getters and fills the view-binding widgets. The close click assumes the parent fragment is a
 * BottomSheetDialogFragment.
 */
package com.siemens.sdk.flow.messages.him.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.siemens.sdk.flow.databinding.FragmentHimLayoutBinding
import com.siemens.sdk.flow.trm.data.json.campaign.Banner

/**
 * A simple [Fragment] subclass.
 * Use the [HimFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HimFragment : Fragment() {
    private lateinit var titleTv: TextView
    private lateinit var messageTv: TextView
    private lateinit var moreBtn: LinearLayout
    private lateinit var cancelBtn: ImageView
    /**
     * May be null or empty; only a non-empty value wires up the more button.
     */
    private val link get() = requireArguments().getString(LINK)
    /**
     * A missing key raises IllegalArgumentException, but newInstance never leaves it absent.
     */
    private val message get() = requireArguments().getString(MESSAGE) ?: throw IllegalArgumentException("Argument $MESSAGE required")
    private val title get() = requireArguments().getString(TITLE) ?: throw IllegalArgumentException("Argument $TITLE required")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentHimLayoutBinding.inflate(inflater, container, false)
        titleTv = binding.himTitleTv
        messageTv = binding.himMessageTv
        moreBtn = binding.himMoreBtn
        cancelBtn = binding.himCancelBtn

        titleTv.text = title
        messageTv.text = message
        // requireParentFragment throws without a parent, and the cast throws for any other parent
        // type; both happen only when the button is pressed.
        cancelBtn.setOnClickListener {
            (requireParentFragment() as BottomSheetDialogFragment).dismiss()
        }

        // For example, a banner with clickParams null is stored as "" and leaves the button
        // without a listener or a visibility change.
        if (!link.isNullOrEmpty()) {
            moreBtn.setOnClickListener {
                // The link is read from the arguments again when clicked and parsed as a URI for
                // an ACTION_VIEW intent.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
            moreBtn.visibility = View.VISIBLE
        }

        return binding.root
    }

    companion object {
        private const val FRAGMENT = "fragment"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val LINK = "LINK"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment [HimFragment].
         */
        fun newInstance(banner: Banner): HimFragment {
            // Null name, description or clickParams become empty strings, so every argument key is
            // present.
            return HimFragment().apply {
                arguments = bundleOf(
                    FRAGMENT to "himFragment",
                    TITLE to banner.name.orEmpty(),
                    MESSAGE to banner.description.orEmpty(),
                    LINK to banner.clickParams.orEmpty()
                )
            }
        }
    }
}
