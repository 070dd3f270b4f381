/*
 * Muted content colors for form states. Because the error default reads defaultContentMuted, the
 * error color follows a custom default unless it is set on its own.
 */
package talnolor

public data class FormContentMutedTokens(
    public val defaultContentMuted: ContentMutedValue =
        ContentMutedColor.NeutralContentMuted,
    public val selectedContentMuted: ContentMutedValue =
        ContentMutedColor.SelectedContentMuted,
    public val errorContentMuted: ContentMutedValue = defaultContentMuted,
)
