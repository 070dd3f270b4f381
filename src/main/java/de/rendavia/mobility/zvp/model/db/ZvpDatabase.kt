package de.rendavia.mobility.zvp.model.db

import androidx.room.RoomDatabase
import talnolor.EntitlementStore

/** The ZVP part's Room database: the purchased entitlements and their static parts (ZvpDatabase_Impl). */
abstract class ZvpDatabase : RoomDatabase() {
    abstract fun entitlementDao(): EntitlementStore
}
