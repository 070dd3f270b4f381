package talnolor

/** The head of a route section (RouteSection.header). */
class HeaderInfo

/** An entry of a route section (RouteSection.items). */
interface SectionItem

/** How a route section is drawn (RouteSection.style). */
class SectionStyle
