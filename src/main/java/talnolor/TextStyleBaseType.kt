/*
 * Groups five text style families; each defaults to a no-argument instance, so TextStyleBaseType()
 * needs no arguments.
 */
package talnolor

internal data class TextStyleBaseType(
    val display: DisplayTextStyle = DisplayTextStyle(),
    val headline: HeadlineTextStyle = HeadlineTextStyle(),
    val body: BodyTextStyle = BodyTextStyle(),
    val action: ActionTextStyle = ActionTextStyle(),
    val page: PageTextStyle = PageTextStyle(),
)
