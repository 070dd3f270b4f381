/*
 * Provides a snapshot-aware mutable Int. Reads resolve the record visible in the current snapshot.
 * Writes update a writable record under Snapshots.lock and then report the write. The record chain
 * starts at record, which prependRecord sets.
 */
package talnolor

open class MutableIntStateImpl : SnapshotStateObject(), MutableIntValue, PolicyHolder<Int> {
    /**
     * Must be set through prependRecord before any access; otherwise it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var record: IntStateRecord

    override var intValue: Int
        get() = Snapshots.readable(record, this).value
        set(value) {
            val current = Snapshots.current(record)
            // Writing the value already held records nothing and sends no notification.
            if (current.value != value) {
                val first = record
                // The writable record is fetched and updated inside the lock. Notification happens
                // only after the lock is released.
                val snapshot = synchronized(Snapshots.lock) {
                    val snapshot = Snapshots.currentSnapshot()
                    (Snapshots.overwritable(first, this, snapshot, current) as IntStateRecord).value = value
                    snapshot
                }
                Snapshots.notifyWrite(snapshot, this)
            }
        }

    override fun prependRecord(value: SnapshotRecord) {
        record = value as IntStateRecord
    }

    override fun policy(): ValuePolicy<Int> {
        SnapshotPolicies.checkInitialized()
        return StructuralPolicy.INSTANCE
    }

    override fun firstRecord(): SnapshotRecord = record

    // Keeps the current record when both sides hold the same value, otherwise reports a conflict.
    override fun mergeRecords(
        previous: SnapshotRecord,
        current: SnapshotRecord,
        applied: SnapshotRecord
    ): SnapshotRecord? {
        val currentRecord = current as IntStateRecord
        val appliedRecord = applied as IntStateRecord
        return if (currentRecord.value != appliedRecord.value) null else current
    }

    override fun toString(): String =
        "MutableIntState(value=${Snapshots.current(record).value})@${
            hashCode()
        }"

    /**
     * create copies the current value, and assign overwrites it from another record of the same
     * type.
     */
    class IntStateRecord(var value: Int) : SnapshotRecord() {
        override fun assign(value: SnapshotRecord) {
            this.value = (value as IntStateRecord).value
        }

        override fun create(): SnapshotRecord = IntStateRecord(value)
    }
}
