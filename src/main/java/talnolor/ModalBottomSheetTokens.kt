package talnolor

/**
 * Color tokens for the modal bottom sheet.
 */
data class ModalBottomSheetTokens(
    val backgroundColor: ColorToken = ContentMutedColor.CanvasBackground,
    val contentColor: ColorToken = ContentMutedColor.NeutralContent,
    val dragHandle: ColorToken = ContentMutedColor.DragHandle
)
