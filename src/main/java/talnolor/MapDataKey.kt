/*
 * Data-class key whose equality and hash combine both origin and styling.
 */
package talnolor

public data class MapDataKey(public val origin: Any, public val styling: RouteStyling) {

}
