/*
 * Opens a new default view fragment for one connection. It copies the given view's title, fills
 * the arguments with that view's key and the connection, then navigates.
 */
package talnolor

fun showTalnolorView(talnolorViewNavigation: ScreenNavigation, talnolorView: TalnolorFragment, connection: Connection) {
    val fragment = TalnolorViewFragment.create("default")
    fragment.title = talnolorView.title
    val bundle = fragment.requireArguments()
    val viewKey = ViewKeys.keyFor(talnolorView)
    val connections = listOf(ViewContent.ConnectionContent(connection, true))
    TalnolorViewFragment.fillArguments(bundle, viewKey, connections)
    talnolorViewNavigation.navigate(fragment, 7)
}
