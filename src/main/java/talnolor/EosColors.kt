package talnolor

/**
 * The EOS theme colours as ARGB values (use with androidx.compose.ui.graphics.Color(Long)).
 * EosColorResolver reads them from EosColorResolver.EosColorsLocal; the defaults are the light
 * EOS palette.
 */
data class EosColors(
    val primary: Long = 0xFF0A5AA0,
    val primaryVariant: Long = 0xFF073F70,
    val primary400: Long = 0xFF3B7BB3,
    val primary200: Long = 0xFF9DBDD9,
    val primary100: Long = 0xFFCEDEEC,
    val onPrimary: Long = 0xFFFFFFFF,
    val secondary: Long = 0xFFE0A100,
    val onSecondary: Long = 0xFF1F1F1F,
    val background: Long = 0xFFFFFFFF,
    val onBackground: Long = 0xFF1F1F1F,
)

/** A colour of the EOS design system: a theme colour by name, or an object colour. */
sealed interface EosUiColor : ColorToken

/** A colour that belongs to an object rather than to the theme; the theme resolves it to 0. */
object EosUiColorObject : EosUiColor

/** The theme colours of EosColors by name. */
enum class EosUiColorName : EosUiColor {
    EosUiColorPrimary,
    EosUiColorPrimaryVariant,
    EosUiColorPrimary400,
    EosUiColorPrimary200,
    EosUiColorPrimary100,
    EosUiColorOnPrimary,
    EosUiColorSecondary,
    EosUiColorOnSecondary,
    EosUiColorBackground,
    EosUiColorOnBackground,
}

/** The token sets name the EOS theme colours with this type. */
typealias EosUiColorToken = EosUiColorName
