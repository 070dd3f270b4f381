/*
 * Refreshes data with reload enabled, then loads the line network, both using the screen's
 * context.
 */
package talnolor

suspend fun refreshView(
    view: LineNetworkOverviewScreen
) {
    val quickSettings = RefreshOptions(reload = true)

    val context = view.requireContext()

    DataRefresher.refresh(context, quickSettings)

    LineNetworkLoader.load(view.requireContext())
}
