/*
 * Background worker that increments the app-start count, stored as a string in the "firststart"
 * map. It does so only when an application context exists and the contact permission utilities say
 * starts should be counted.
 */
package talnolor

import de.talnolor.utils.ContactPermissionUtils

class ContactPermissionStartCounter(
    actionBarHost: ActionBarHost?
) : BaseWorker(actionBarHost) {

    override suspend fun run() {
        val context = baseContext.applicationContext
        if (context != null && ContactPermissionUtils.shouldCountAppStarts(context)) {
            val prefs = MapStorage.getMap("firststart")
            val currentStartCount = prefs.get("contacts_permission_app_start_count")
            // A missing entry counts as 0, so the first counted start stores "1".
            val newStartCount = (currentStartCount?.toInt() ?: 0) + 1
            prefs.put("contacts_permission_app_start_count", newStartCount.toString())
        }
    }
}
