package talnolor

/** A message icon with its colour variant. */
class MessageIconConfig(
    val icon: Icon,
    val variant: MessageIconVariant,
)
