/*
 * Runs a one-field search off the main thread and acts on its first hit. An error shows a dialog,
 * a TalnolorRequestParams starts a journey request, a station RequestParams opens the location
 * view, and no hit shows a toast. The Void-result launcher is registered in init, so the handler
 * must be built while its ActivityResultCaller is still being created.
 */
package talnolor

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchResultHandler(
    val activity: FragmentActivity,
    private val viewNavigation: ScreenNavigation,
    activityResultCaller: ActivityResultCaller
) {
    private val activityLauncher: ActivityResultLauncher<Void>

    init {
        activityLauncher = activityResultCaller.registerForActivityResult(
            VoidResultContract(),
            SearchResultCallback(
                this
            )
        )
    }

    suspend fun searchAndShow(query: String) {
        // The search runs on Dispatchers.IO and returns a Result. The code below resumes in the
        // caller's context, so callers must be on the main thread for the dialog and navigation.
        val result = withContext(Dispatchers.IO) { OneFieldSearchCoroutine(this@SearchResultHandler, query).search() }
        
        val error = result.exceptionOrNull()
        if (error != null) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.haf_error_caption)
                .setMessage(ErrorMessageFormatter.formatErrorForOutput(activity, error))
                .setPositiveButton(R.string.haf_ok, null)
                .show()
        } else {
            // Results that arrive after the screen has detached are dropped without any feedback.
            if (viewNavigation.isDetached()) {
                return
            }
            // Only the first element is used; an empty list gives null, which falls through to the
            // toast.
            val res = result.getOrThrow().firstOrNull()
            // TalnolorRequestParams is tested first, so if it also is a RequestParams it never
            // reaches the station branch.
            when (res) {
                is TalnolorRequestParams -> {
                    JourneyRequestBuilder().setRequest(res).setEnabled(true).start(viewNavigation)
                }
                is RequestParams -> {
                    // A RequestParams whose location is null or not a station does nothing: no
                    // navigation and no toast.
                    if (res.location?.kind == LocationKind.STATION) {
                        LocationNavigation.show(viewNavigation, res, true, false, false)
                    }
                }
                else -> {
                    UiUtils.showToast(activity, R.string.haf_no_result, 1)
                }
            }
        }
    }

}
