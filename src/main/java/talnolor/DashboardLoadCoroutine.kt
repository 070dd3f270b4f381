/*
 * Suspends until the loader's load finishes; any exception from it propagates.
 */
package talnolor

private suspend fun loadDashboard(loader: DashboardLoader) {
    loader.load()
}
