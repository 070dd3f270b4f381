package talnolor

/**
 * The NXT colour tokens that the component token sets (badge, messagebox, button, form, bottom
 * sheet) use as defaults: background, content, muted content and border per status.
 */
enum class ContentMutedColor : ColorToken {
    PrimaryBackground,
    PrimaryContent,
    CanvasBackground,
    NeutralContent,
    NeutralContentMuted,
    SelectedContentMuted,
    DragHandle,
    InfoBackground,
    InfoContent,
    InfoContentMuted,
    InfoBorder,
    SuccessBackground,
    SuccessContent,
    SuccessContentMuted,
    SuccessBorder,
    ErrorBackground,
    ErrorContent,
    ErrorContentMuted,
    ErrorBorder,
    WarningBackground,
    WarningContent,
    WarningContentMuted,
    WarningBorder,
}
