package talnolor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration

// The names AnnotationStrings.kt builds styled texts with.
typealias AnnotationString = AnnotatedString
typealias TextSpanStyle = SpanStyle
typealias Decoration = TextDecoration

/** The colour of the packed ARGB value [argb]. */
fun ColorUtils.fromArgb(argb: Int): Color = Color(argb)

/** The colours of realtime information. */
data class RealtimeColors(val red: Color = Color(0xFFD0021B))

/** The theme values that [TalnolorTheme] reads. */
val LocalTalnolorTheme = LocalAppTheme

/** The styled text built so far. */
fun AnnotatedString.Builder.build(): AnnotatedString = toAnnotatedString()
