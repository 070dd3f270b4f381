/*
 * Critical section that records dropped events. For each map entry, it reports the count under its
 * key to the uploader's event store with reason INVALID_PAYLOD, then returns null.
 */
package talnolor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MessageSender implements SynchronizationGuard.CriticalSection {
    public final HashMap entries;
    public final Uploader owner;

    public MessageSender(Uploader uploader, HashMap hashMap) {
        this.owner = uploader;
        this.entries = hashMap;
    }

    @Override
    public final Object execute() {
        Uploader uploader = this.owner;
        uploader.getClass();
        for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
            // Values must be Integers and keys Strings, or the casts throw; the int count is
            // widened to long.
            long count = ((Integer) entry.getValue()).intValue();
            DroppedEvent.Reason reason = DroppedEvent.Reason.INVALID_PAYLOD;
            uploader.eventStore.recordDroppedEvent(count, reason, (String) entry.getKey());
        }
        return null;
    }
}
