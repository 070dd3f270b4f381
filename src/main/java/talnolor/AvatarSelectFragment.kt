/*
 * Shows avatars in a three-column grid with a confirm button below it. The grid's adapter is also
 * handed to the confirm click listener, so the button works with the same adapter instance the
 * grid displays.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R

class AvatarSelectFragment : BaseFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The title is set during onAttach, so it is in place before the view is created.
        managesOwnTitle = true
        title = requireContext().getString(R.string.haf_kids_heading_choose_avatar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.haf_kidsapp_avatar_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // requireViewById throws if the id is missing from the inflated layout, rather than
        // returning null.
        val selectionRecyclerView = view.requireViewById<RecyclerView>(R.id.kidsapp_avatar_selection)
        val avatars = AvatarProvider.getInstance(requireContext())
        val adapter = AvatarAdapter(avatars)
        
        selectionRecyclerView.adapter = adapter
        // A span count of 3 places three items per row; for example, 7 avatars fill rows of 3, 3
        // and 1.
        selectionRecyclerView.layoutManager = GridLayoutManager(context, 3)
        
        view.requireViewById<Button>(R.id.kidsapp_button_avatar_confirm).setOnClickListener(
            AvatarConfirmClickListener(this, adapter)
        )
    }
}
