/*
 * STAND-IN for the vendor UI kit's avatar content (eos.uptrade.ui_components, not served by a
 * registry): initials or an icon; only the members the app calls.
 */
package eos.uptrade.ui_components

sealed class AvatarData {
    data class Initials(val initials: String) : AvatarData()

    data class IconRes(val resId: Int) : AvatarData()
}
