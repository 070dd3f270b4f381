/*
 * Runs one-argument callbacks for push message screens, chosen by kind. Kind 0 sets a view's
 * content description from a Text resolved with the view's context. Kind 1 adds one lazy list item
 * per element of the captured list. Any other kind maps a PushSubscription's status to a localized
 * message.
 */
package talnolor

import android.app.Application
import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.LazyListScope
import de.talnolor.data.PushSubscription
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import de.talnolor.utils.Text

class PushMessageLambda(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? { when(kind) {
        0 -> {
            val text = p1 as Text?
            val view = target as View
            // A null Text sets the description to null, so any earlier description is replaced
            // rather than kept.
            val description = if (text != null) {
                val context: Context = view.context
                text.get(context)
            } else {
                null
            }
            view.setContentDescription(description)
            return Unit
        }
        1 -> {
            val scope = p1 as LazyListScope
            val items = target as java.util.ArrayList<*>
            // The item count and the content type lookup both come from the same captured list, so
            // they stay in step.
            scope.items(
                count = items.size,
                contentType = ItemContentTypeLambda(DefaultContentType, items),
                itemContent = ProvidePlatform(-632812321, ItemContentLambda(items), true)
            )
            return Unit
        }
        else -> {
            val subscription = p1 as PushSubscription?
            var statusMessage: String? = null
            if (subscription != null) {
                val ctx: Context = (target as PushMessageListViewModel).getApplication<Application>()
                // Status is matched by enum ordinal, so reordering that enum changes which message
                // shows; ordinals other than 1, 5, 6, 7 and 8, or a null subscription, yield null.
                when (subscription.status.ordinal) {
                    1 -> statusMessage = ctx.getString(de.talnolor.android.R.string.haf_push_invalid)
                    5 -> statusMessage = ctx.getString(de.talnolor.android.R.string.haf_push_expired)
                    6 -> statusMessage = ctx.getString(de.talnolor.android.R.string.haf_push_deactivated_by_user)
                    7 -> statusMessage = ctx.getString(de.talnolor.android.R.string.haf_push_not_matching)
                    8 -> statusMessage = ctx.getString(de.talnolor.android.R.string.haf_push_snoozed_today)
                }
            }
            return statusMessage
        }
    } }
}
