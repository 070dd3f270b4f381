/*
 * Fragment that inflates the library-versions tab layout and attaches a LibraryVersionsAdapter to
 * the RecyclerView in it.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

class LibraryVersionsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.haf_tab_library_versions, container, false)
        val listView = root.findViewById<RecyclerView>(R.id.list_versions)

        // If the layout has no list_versions view, the root is still returned, just without an
        // adapter.
        listView?.let {
            it.adapter = LibraryVersionsAdapter(requireContext())
        }

        return root
    }

}
