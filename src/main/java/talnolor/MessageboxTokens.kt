/*
 * Groups four values for each of four message kinds: info, success, error and warning. For each
 * kind it holds a background, a content value, a muted content value and a border, and each field
 * defaults to the matching ContentMutedColor entry.
 */
package talnolor

/**
 * As a data class, instances compare by all sixteen values. copy() lets a caller override one
 * entry, such as errorBorder, while every other field keeps its default.
 */
internal data class MessageboxTokens(
    val infoBackground: ContentMutedValue = ContentMutedColor.InfoBackground,
    val infoContent: ContentMutedValue = ContentMutedColor.InfoContent,
    val infoContentMuted: ContentMutedValue = ContentMutedColor.InfoContentMuted,
    val infoBorder: ContentMutedValue = ContentMutedColor.InfoBorder,

    val successBackground: ContentMutedValue = ContentMutedColor.SuccessBackground,
    val successContent: ContentMutedValue = ContentMutedColor.SuccessContent,
    val successContentMuted: ContentMutedValue = ContentMutedColor.SuccessContentMuted,
    val successBorder: ContentMutedValue = ContentMutedColor.SuccessBorder,

    val errorBackground: ContentMutedValue = ContentMutedColor.ErrorBackground,
    val errorContent: ContentMutedValue = ContentMutedColor.ErrorContent,
    val errorContentMuted: ContentMutedValue = ContentMutedColor.ErrorContentMuted,
    val errorBorder: ContentMutedValue = ContentMutedColor.ErrorBorder,

    val warningBackground: ContentMutedValue = ContentMutedColor.WarningBackground,
    val warningContent: ContentMutedValue = ContentMutedColor.WarningContent,
    val warningContentMuted: ContentMutedValue = ContentMutedColor.WarningContentMuted,
    val warningBorder: ContentMutedValue = ContentMutedColor.WarningBorder
)
