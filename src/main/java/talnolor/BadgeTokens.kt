package talnolor

/**
 * Color tokens for badge components.
 */
data class BadgeTokens(
    val infoBackground: ColorToken = ContentMutedColor.InfoBackground,
    val infoContent: ColorToken = ContentMutedColor.InfoContent,
    val infoBorder: ColorToken = ContentMutedColor.InfoBorder,
    val errorBackground: ColorToken = ContentMutedColor.ErrorBackground,
    val errorContent: ColorToken = ContentMutedColor.ErrorContent,
    val errorBorder: ColorToken = ContentMutedColor.ErrorBorder,
    val successBackground: ColorToken = ContentMutedColor.SuccessBackground,
    val successContent: ColorToken = ContentMutedColor.SuccessContent,
    val successBorder: ColorToken = ContentMutedColor.SuccessBorder,
    val warningBackground: ColorToken = ContentMutedColor.WarningBackground,
    val warningContent: ColorToken = ContentMutedColor.WarningContent,
    val warningBorder: ColorToken = ContentMutedColor.WarningBorder
)
