/*
 * Holds the look and the click action of a message box button and gives it value semantics.
 * Configs with equal fields compare equal, hash alike and print the same.
 */
package talnolor

/**
 * Represents a button to be included in some message box types or messages.
 */
class MessageboxButtonConfig(
    val size: BadgeSize = BadgeSize.MEDIUM,
    val state: BadgeState = BadgeState.DEFAULT,
    val icon: Icon? = null,
    val iconContentDescription: String? = null,
    val labelText: String? = null,
    val sublineText: String? = null,
    val progress: Float? = null,
    val onClick: () -> Unit
) : MessageboxContent() {
    /**
     * Equality checks all eight properties, including onClick. onClick is compared with the
     * function object's own equals, so configs with different callback instances can differ even
     * when every visible field matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageboxButtonConfig) return false

        if (size != other.size) return false
        if (state != other.state) return false
        if (icon != other.icon) return false
        if (iconContentDescription != other.iconContentDescription) return false
        if (labelText != other.labelText) return false
        if (sublineText != other.sublineText) return false
        if (progress != other.progress) return false
        if (onClick != other.onClick) return false

        return true
    }

    /**
     * Combines the same eight properties as equals, in the same order, using the multiply-by-31
     * scheme. Null properties add 0, so equal configs always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = size.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (iconContentDescription?.hashCode() ?: 0)
        result = 31 * result + (labelText?.hashCode() ?: 0)
        result = 31 * result + (sublineText?.hashCode() ?: 0)
        result = 31 * result + (progress?.hashCode() ?: 0)
        result = 31 * result + onClick.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageboxContentButtonConfig(size=$size, state=$state, icon=$icon, iconContentDescription=$iconContentDescription, labelText=$labelText, sublineText=$sublineText, progress=$progress, onClick=$onClick)"
    }
}
