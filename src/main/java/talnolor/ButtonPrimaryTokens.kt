/*
 * Holds the primary button's background and default content color values, defaulting to
 * ContentMutedColor entries.
 */
package talnolor

data class ButtonPrimaryTokens(
    val background: ContentMutedValue = ContentMutedColor.PrimaryBackground,
    val contentDefault: ContentMutedValue = ContentMutedColor.PrimaryContent
)
