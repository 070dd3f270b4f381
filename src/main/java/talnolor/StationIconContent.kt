package talnolor

import android.content.Context
import de.talnolor.utils.GraphicUtils

class StationIconContent(
    private val context: Context,
    private val mainIconFileName: String?,
    private val iconContentDescription: String?,
) : (WrapperLvl4Scope, Composer, Int) -> Unit {
    override fun invoke(parameter1: WrapperLvl4Scope, parameter2: Composer, parameter3: Int) {
        // Skips recomposition when the scope is unchanged and skipping is allowed.
        val changed = if ((parameter3 and 6) == 0) parameter3 or (if (parameter2.J(parameter1)) 4 else 2) else parameter3
        // 18 needs bit 2 set and bits 1 and 16 clear.
        if ((changed and 19) == 18 && parameter2.s()) {
            parameter2.w()
        } else {
            // Every K here is closed by a matching C on both branches.
            parameter2.K(398724812)
            val mainIconFileName = mainIconFileName

            if (mainIconFileName != null) {
                parameter2.K(398738699)
                val modifier = androidx.compose.foundation.layout.g.c(androidx.compose.foundation.layout.b.a(androidx.compose.ui.Modifier, 2.5f, false), 1f)

                parameter2.K(2146504620)
                val painter = ip8.a(parameter2, GraphicUtils.getDrawableResByName(context, mainIconFileName))
                parameter2.C()

                rq8.a(
                    painter,
                    iconContentDescription,
                    modifier,
                    null,
                    i03.a.g,
                    0f,
                    null,
                    parameter2,
                    24960,
                    104
                )
                parameter2.C()
            } else {
                // With no icon file name the fallback shows the description only.
                parameter2.K(399109211)
                IconContainer(null, IconColor.PRIMARY, hu1.b(2075356980, StationIconFallback(iconContentDescription), parameter2), parameter2, 432, 1)
                parameter2.C()
            }

            parameter2.C()
        }
    }
}
