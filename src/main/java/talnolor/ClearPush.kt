package talnolor

/** What RssRepository.clearPush keeps across its suspension (ClearPushContinuation's input). */
class ClearPush
