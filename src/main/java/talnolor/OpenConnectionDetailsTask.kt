/*
 * Navigates to the connection details screen and then dismisses the host dialog. When the current
 * navigation entry is the dashboard, it pushes a ContentFragment and then a
 * DashboardConnectionDetailsFragment on that entry. Otherwise it builds a connection search
 * screen, navigates to it and stacks a ConnectionDetailsFragment on its destination. Each branch
 * packs the connection and the request params into the fragment arguments under its own set of
 * keys.
 */
package talnolor

import android.os.Bundle
import de.talnolor.android.DialogHost
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.putRequestParams

class OpenConnectionDetailsTask(
    private val hostActivity: DialogHost,
    private val connection: Connection,
    private val requestParams: TalnolorRequestParams
) : Runnable {
    override fun run() {
        hostActivity.navigation.let { navController ->
            val currentEntry = navController.currentEntry()
            val activity = hostActivity.activity
            // A null entry, or any tag other than nxt_dashboard, goes to the search branch.
            if (currentEntry != null && "nxt_dashboard" == currentEntry.tag) {
                navController.navigate(ContentFragment(), currentEntry, 12)
                val parcelizedReqParams = toRequestParamsPayload(requestParams)

                // Dashboard details take the request params as a JSON-serialized parcel under
                // short keys. The other branch uses the de.talnolor.arguments keys and
                // putRequestParams.
                val arguments = Bundle().apply {
                    putParcelableCompat(activity, "connection", connection)
                    putParcelable(
                        "requestParams",
                        JsonParcel(
                            JsonParcel.Payload.FromSerializableX(
                                parcelizedReqParams,
                                RequestParamsPayload.serializer()
                            )
                        ),
                    )
                }

                val fragment = DashboardConnectionDetailsFragment().apply {
                    this.arguments = arguments
                }
                navController.navigate(fragment, currentEntry, 7)
            } else {
                // The search screen is pushed first, and the details fragment is then pushed
                // against the same destination, so it opens on top of the search.
                val screen = ConnectionSearchScreen.Builder().build(navController)
                val destination: ConnectionSearch = screen.navigationAction()

                navController.navigate(screen as TalnolorFragment, destination, 12)

                val arguments = Bundle().apply {
                    putParcelableCompat(activity, "de.talnolor.arguments.details.connection", connection)
                    putRequestParams(
                        this,
                        "de.talnolor.arguments.details.requestParams",
                        requestParams
                    )
                }

                val fragment = ConnectionDetailsFragment().apply {
                    this.arguments = arguments
                }
                navController.navigate(fragment, destination, 7)
            }
        }

        // Dismissal follows navigation in both branches, including when there is no current entry.
        hostActivity.dialog.dismiss()
    }
}
