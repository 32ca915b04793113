package it.sydenor.circuitologico.data.local

import androidx.room.RoomDatabase
import it.sydenor.circuitologico.data.offline.PendingSyncDao

/**
 * Abstract; the concrete database and its DAO accessor come from Room.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun pendingSyncDao(): PendingSyncDao
}
