package talnolor

import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.d

class ViewContentLambda(val view: AndroidComposeView, val content: ContentBlock, val changed: Int) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changedFlags: Int) {
        // the captured flags are forwarded, not the ones passed in
        val flags = RecomposeFlags.update(changed or 1)

        d.a(view, content, composer, flags)
    }
}
