package talnolor

/**
 * The PermissionCheckTask a permission request belongs to. The answer to a started request
 * reaches the task through MapResultCallback; when no request is started, PermissionCheckTask.run
 * goes on by itself.
 */
class PermissionResultHandler(val owner: PermissionCheckTask)
