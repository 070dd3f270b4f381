/*
 * Holds a WorkDatabase reference and nothing else.
 */
package talnolor

import androidx.work.impl.WorkDatabase

class WorkDatabaseHolder(val workDatabase: WorkDatabase) {
}
