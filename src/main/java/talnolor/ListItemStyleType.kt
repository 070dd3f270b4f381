package talnolor

/** The background of a StyledBox: the main one, or the variant one for SECONDARY. */
enum class ListItemStyleType {
    PRIMARY,
    SECONDARY,
}
