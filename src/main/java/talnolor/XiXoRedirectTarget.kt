package talnolor

/** Where the XiXo entry of the app leads the user. */
sealed class XiXoRedirectTarget {
    /** A XiXo service of the user, with the id and title that its management screen shows. */
    class Service(val id: String, val title: CharSequence, val active: Boolean)

    object LoginRequired : XiXoRedirectTarget()

    class ServiceManagement(val service: Service) : XiXoRedirectTarget()

    object NoService : XiXoRedirectTarget()

    object Fallback : XiXoRedirectTarget()
}
