package talnolor

import androidx.compose.ui.text.TextStyle as TextStyleSpec

/**
 * Set of text styles, one per typography role.
 */
data class EosUiTypography(
    val headline1: TextStyleSpec = EosUiTypographyDefaults.headline1,
    val headline2: TextStyleSpec = EosUiTypographyDefaults.headline2,
    val title1: TextStyleSpec = EosUiTypographyDefaults.title1,
    val title2: TextStyleSpec = EosUiTypographyDefaults.title2,
    val title3: TextStyleSpec = EosUiTypographyDefaults.title3,
    val title4: TextStyleSpec = EosUiTypographyDefaults.title4,
    val title5: TextStyleSpec = EosUiTypographyDefaults.title5,
    val subtitle1: TextStyleSpec = EosUiTypographyDefaults.subtitle1,
    val body1: TextStyleSpec = EosUiTypographyDefaults.body1,
    val body2: TextStyleSpec = EosUiTypographyDefaults.body2,
    val body3: TextStyleSpec = EosUiTypographyDefaults.body3,
    val body4: TextStyleSpec = EosUiTypographyDefaults.body4,
    val caption1: TextStyleSpec = EosUiTypographyDefaults.caption1,
    val caption2: TextStyleSpec = EosUiTypographyDefaults.caption2,
    val cta1: TextStyleSpec = EosUiTypographyDefaults.cta1,
    val cta2: TextStyleSpec = EosUiTypographyDefaults.cta2,
    val cta3: TextStyleSpec = EosUiTypographyDefaults.cta3,
    val cta4: TextStyleSpec = EosUiTypographyDefaults.cta4,
    val initials1: TextStyleSpec = EosUiTypographyDefaults.initials1,
    val initials2: TextStyleSpec = EosUiTypographyDefaults.initials2,
    val initials3: TextStyleSpec = EosUiTypographyDefaults.initials3,
    val initials4: TextStyleSpec = EosUiTypographyDefaults.initials4,
)
