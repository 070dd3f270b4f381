/*
 * Shows the design-system component catalog as a Compose fragment: a fixed list of entries, each
 * drawn by ItemListContent as one lazy row.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import de.talnolor.android.R

/** The design-system component catalog (more menu entry "catalog"): each catalog entry with its header and content. */
class ComponentCatalogScreen : ComposeFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sets the screen's title, then returns the view that ComposeFragment builds.
        setTitle(R.string.haf_more_catalog)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        // Remembered without keys, so the list is built once and kept across recompositions; its
        // order is the catalog's order.
        val entries = remember {
            arrayListOf(
                NavigationBarTop, OutlinedButtonComponent, HeroCardType.INSTANCE, FormCheckboxComponent.INSTANCE,
                AvatarPreviews.AvatarPreviewSpec, AvatarPreviews.FormSliderPreviewSpec, MessageContentDefinition,
                MessageboxSmallGroup, SignetMultipleElement,
            )
        }
        // Keyed on the remembered list, so the content is rebuilt only when that list changes.
        val content = remember(entries) { ItemListContent(entries) }
        // One lazy item per entry; content gets the item scope and the entry's index.
        LazyColumn { items(entries.size) { content(this, it) } }
    }
}
