/*
 * Pairs an atomically swappable owner record, which is a key with its task, with a mutex. The
 * reference starts empty and the mutex starts unlocked.
 */
package talnolor;

import java.util.concurrent.atomic.AtomicReference;

public final class OwnerHolder {
    public final AtomicReference<OwnerRecord> owner = new AtomicReference<>(null);
    public final SimpleMutex lock = ContrastUtils.createMutex();

    public static final class OwnerRecord {
        public final OwnerKey key;
        public final OwnerTask value;

        public OwnerRecord(OwnerKey key, OwnerTask value) {
            this.key = key;
            this.value = value;
        }
    }
}
