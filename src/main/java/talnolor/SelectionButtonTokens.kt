/*
 * Pairs container and content color tokens, defaulting to primary and on-primary.
 */
package talnolor

data class EosUiSelectionButtonTokens(
    val containerColor: ColorToken = EosUiColorToken.EosUiColorPrimary,
    val contentColor: ColorToken = EosUiColorToken.EosUiColorOnPrimary
)
