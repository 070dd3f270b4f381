/*
 * Shows one title centred on an otherwise empty screen. The title comes from the "title" argument
 * that create puts into the arguments bundle, and onCreate also sets it as the fragment's title.
 */
package talnolor

import android.os.Bundle
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.core.os.bundleOf

/**
 * Placeholder for the first screen of a stack whose real screen file does not compile yet: shows
 * the stack's title only.
 */
class PlaceholderScreen : ComposeFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment is built without create and has no arguments.
        title = requireArguments().getString("title")
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // A missing "title" shows empty text here rather than failing.
            Text(requireArguments().getString("title").orEmpty(), style = MaterialTheme.typography.headlineSmall)
        }
    }

    companion object {
        /**
         * Arguments are set on the new instance before it is attached, which is what
         * requireArguments in onCreate relies on.
         */
        fun create(title: String) = PlaceholderScreen().apply {
            arguments = bundleOf("title" to title)
        }
    }
}
