/*
 * Room database with a single table of pending-sync entities at schema version 1, reached through
 * its one DAO accessor.
 */
package it.sydenor.circuitologico.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import it.sydenor.circuitologico.data.offline.PendingSyncDao
import it.sydenor.circuitologico.data.offline.PendingSyncEntity

@Database(entities = [PendingSyncEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun pendingSyncDao(): PendingSyncDao
}
