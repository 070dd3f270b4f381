/*
 * Collects the non-null events carried by event results in a service response and answers
 * per-event history questions by matching an id string. Each accessor goes through
 * findEventHistory, so an unknown id or a null history throws ResultException before any entry is
 * read.
 */
package talnolor

class EventHistoryReader(val result: ServiceResult) {
    val events = ArrayList<Event>()

    fun countEvents(gid: String): Int {
        return findEventHistory(gid).entries.size
    }

    fun findEventHistory(gid: String): EventHistory {
        for (event in events) {
            // Compares against the id's string form, and the first match wins, so duplicate ids
            // resolve to the earliest collected event.
            if (gid == event?.id.toString()) {
                return event.history ?: throw ResultException("Event history must not be null", null)
            }
        }
        throw ResultException("Event history must not be null", null)
    }

    fun getEventText(i: Int, gid: String): String {
        val status = findEventHistory(gid).entries
        return if (i < status.size) {
            status[i].text ?: ""
        } else ""
    }

    fun getEventTime(i: Int, gid: String): EventDateTime {
        val status = findEventHistory(gid).entries
        val time = status[i].time
        return time.toLocalDateTime()
    }

    init {
        // Collect the events of all event results in the response
        for (i in result.responses.indices) {
            if (result.responses[i].res is EventResult) {
                val res = result.responses[i].res as EventResult?
                if (res == null) throw AssertionError("res != null")
                if (res.event != null) {
                    events.add(res.event)
                }
            }
        }
    }

}
