package de.talnolor.navigation.view

import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView

/** The live navigation banner's content in [view]: the navigation banner view, hidden until a navigation runs. */
@Composable
fun ComposeBannerContent(view: ComposeView) {
    AndroidView(
        factory = { context -> NavigationBannerView(context).apply { visibility = View.GONE } },
        modifier = Modifier.fillMaxWidth(),
    )
}
