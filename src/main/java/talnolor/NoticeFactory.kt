/*
 * Maps each notice type to a prebuilt Notice with its drawable and message resources. Both
 * location notices share one drawable. The target and contact notices also pass a second string
 * resource and show a close control.
 */
package talnolor

import de.talnolor.android.R
import talnolor.NoticeType.CONTACT_PERMISSION
import talnolor.NoticeType.LOCATION_START_SET
import talnolor.NoticeType.LOCATION_TARGET_SET

object NoticeFactory {

    /**
     * Any type outside the three handled ones throws IllegalStateException, so each new NoticeType
     * needs its own branch here.
     */
    fun noticeFor(type: NoticeType): Notice =
        when (type) {
            LOCATION_START_SET -> Notice(
                LOCATION_START_SET,
                drawableRes = R.drawable.haf_location_search_notice_select_location,
                messageRes = R.string.haf_map_planner_location_hint_start_no_target
            )

            LOCATION_TARGET_SET -> Notice(
                LOCATION_TARGET_SET,
                drawableRes = R.drawable.haf_location_search_notice_select_location,
                messageRes = R.string.haf_map_planner_location_hint_target_no_start,
                linkRes = R.string.haf_map_planner_location_hint_allow_location,
                showClose = true
            )
            // These arguments are positional and bind in the Notice constructor's parameter order.
            CONTACT_PERMISSION -> Notice(
                CONTACT_PERMISSION,
                R.drawable.haf_permission_contact_placeholder,
                R.string.haf_contact_permission_question,
                R.string.haf_contact_permission_learn_more,
                showClose = true
            )
            else -> throw IllegalStateException("unknown notice type $type added to search screen")
        }
}
