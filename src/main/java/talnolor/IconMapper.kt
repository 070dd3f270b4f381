package talnolor

/** Maps HCI icons to the app's icons, which are named by their image resource. */
object IconMapper {
    /** The resource name of [icon], else [fallback]. [common] is the result the icon is part of. */
    @Suppress("UNUSED_PARAMETER")
    fun toIcon(icon: HciIcon, fallback: String?, common: HciCommon?): String? = icon.res ?: fallback
}
