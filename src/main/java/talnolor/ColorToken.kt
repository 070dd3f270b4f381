package talnolor

/**
 * A named colour of the design system (a token), not a colour value. Token sets such as
 * BadgeTokens or ModalBottomSheetTokens hold tokens; the theme decides the colour behind each.
 */
interface ColorToken

/** The NXT token sets name their muted-content entries with this type; they are colour tokens. */
typealias ContentMutedValue = ColorToken
