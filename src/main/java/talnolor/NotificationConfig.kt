package talnolor

/** The notification settings read from semicolon-separated lines (ParseLineFunction): four fields and an optional fifth. */
class NotificationConfig {
    data class Entry(val first: String, val second: String, val third: String, val fourth: String, val fifth: String?)
}
