/*
 * Composable flyout for connection details. It collects the presenter's connection, errors,
 * details, loading, refresh and progress flows as state. When a host is found from the context, it
 * builds a menu of share, calendar, push, save, navigation and map actions, and lays out a header,
 * a share menu and the details content in a column. A local offline flag is shared by the menu
 * actions, the header's refresh toggle and the menu dismiss handler. Each of the four callback
 * menu actions sets it to false before running its callback.
 */
package talnolor

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import de.talnolor.android.R
import de.talnolor.map.screen.ComposeFlyout
import androidx.compose.ui.Alignment

/**
 * onMapPressed defaults to a no-op, so the map entry is still listed but does nothing unless a
 * callback is supplied.
 */
public class ConnectionDetailsFlyout(
    private val presenter: ConnectionDetailsViewModel,
    private val navigator: ScreenNavigation,
    private val flyout: ComposeFlyout,
    private val quickActions: ConnectionQuickActions,
    private val onPushPressed: () -> Unit,
    private val onSavePressed: () -> Unit,
    private val onNavigatePressed: () -> Unit,
    private val onMapPressed: () -> Unit = {},
) {

    @Composable
    operator fun invoke(
        flyoutScope: FlyoutScope
    ) {
        // observe state
        val connection = presenter.connection.collectAsState()
        val errors = presenter.errors.collectAsState()
        val refreshing = presenter.refreshing.collectAsState()
        val details = presenter.details.collectAsState()
        val loading = presenter.loading.collectAsState()
        // These two flows take explicit initial values, false and 0f; the others are collected
        // without one.
        val refreshingConnection = presenter.refreshingConnection.collectAsState(false)
        val tileProgress = presenter.tileProgress.collectAsState(0f)
        // remember keeps one offline flag across recompositions, so actions created earlier still
        // write to the same state.
        val offline = remember {
            mutableStateOf(false)
        }
        // host used by the menu actions
        val context = LocalContext.current.findHost()
        // add action buttons to menu
        val shareActions = if (context == null) {
            // Without a host no actions are built, and the share menu receives an empty list.
            emptyList()
        } else {
            val shareTrip = MenuAction(
                StringResources.text(R.string.nxt_connection_details_menu_button_share_trip),
                IconResources.painter(R.drawable.nxt_share),
                remember(presenter, context) {
                    ShareTripAction(
                        presenter,
                        context,
                        offline
                    )
                })
            val addToCalendar = MenuAction(
                StringResources.text(R.string.nxt_connection_details_menu_button_add_to_calendar),
                IconResources.painter(R.drawable.nxt_calendar),
                remember(presenter, context) {
                    AddToCalendarAction(
                        presenter,
                        context,
                        offline
                    )
                })
            val push = MenuAction(
                StringResources.text(if (quickActions.push.value) R.string.nxt_connection_details_menu_button_push_remove else R.string.nxt_connection_details_menu_button_push_set),
                IconResources.painter(R.drawable.nxt_alarm),
                remember(onPushPressed) { { offline.value = false; onPushPressed() } })
            val save = MenuAction(
                StringResources.text(R.string.nxt_connection_details_menu_button_save),
                IconResources.painter(R.drawable.nxt_save),
                remember(onSavePressed) { { offline.value = false; onSavePressed() } })
            val navigate = MenuAction(
                StringResources.text(R.string.haf_navigation_start),
                IconResources.painter(R.drawable.nxt_navigation),
                remember(onNavigatePressed) { { offline.value = false; onNavigatePressed() } })
            val map = MenuAction(
                StringResources.text(R.string.haf_connection_show_map),
                IconResources.painter(R.drawable.haf_map_type_normal),
                remember(onMapPressed) { { offline.value = false; onMapPressed() } })
            listOf(shareTrip, addToCalendar, push, save, navigate, map)
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = ComposeUtilsKt2.applyFlyoutInsets(Modifier, LocalDensity.current, LocalThemeData.current.insets, 0)
        ) {
            ConnectionDetailsHeader(
                onBackPressed = remember(navigator) {
                    NavigateBackAction(navigator)
                },
                onClosePressed = remember(flyout) {
                    DismissAction(flyout)
                },
                onRefreshRequested = remember {
                    // With no keys, this toggle is created once and kept for the composable's
                    // lifetime.
                    ToggleAction(
                        resource = 0,
                        offline = offline
                    )
                },
                accessToken = connection.value?.access_token
            )

            ShareMenu.Show(
                null,
                offline = offline.value,
                actions = shareActions,
                onShareMenuDismissed = remember { ShareVisibilityAction(offline) }
            )

            val currentConnection = connection.value
            // The details content is shown only when both the connection and the errors are
            // non-null; otherwise only the header and share menu appear.
            if (currentConnection != null) {
                val currentErrors = errors.value
                if (currentErrors != null) {
                    ConnectionDetailsContent(
                        scope = flyoutScope,
                        connection = currentConnection,
                        attachments = currentErrors,
                        details = details.value,
                        detailsLoaded = loading.value,
                        progress = tileProgress.value,
                        buerohandoutState = refreshing.value,
                        isRefreshing = refreshingConnection.value,
                        refreshAction = presenter::refreshConnection,
                        detailsAction = presenter::onDetailsClicked,
                        onDetailsActionSubmitted = remember(context, navigator) { SelectDetailAction(context, navigator) },
                    )
                }
            }
        }

    }

}
