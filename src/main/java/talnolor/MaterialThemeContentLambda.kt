package talnolor

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.google.accompanist.themeadapter.material.MdcTheme
import kotlin.jvm.internal.Lambda

/** Lambda that calls [MdcTheme] again with the same arguments. */
class MaterialThemeContentLambda(
    val context: Context,
    val showBorder: Boolean,
    val showIcon: Boolean,
    val enabled: Boolean,
    val selected: Boolean,
    val loading: Boolean,
    val style: @Composable () -> Unit,
    val changedFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, traceSetIdentity: Int) {
        // The captured values must keep MdcTheme's parameter order (the five flags are what it reads
        // from the context's theme: colours, typography, shapes, text colours, default font family).
        runComposable(composer) { MdcTheme(context, showBorder, showIcon, enabled, selected, loading, style) }
    }
}
