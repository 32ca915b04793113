/*
 * Room access to the persistent score queue, keyed by (userId, levelId): scores are enqueued, read
 * back oldest first, have failed tries counted per row, and are deleted once done.
 */
package it.sydenor.circuitologico.data.offline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PendingSyncDao {

    /**
     * REPLACE overwrites an existing row for the same (userId, levelId), so the stored attempts
     * and enqueuedAtEpochMs become those of the new entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun enqueue(entity: PendingSyncEntity)

    /** Snapshot degli score pending ordinati cronologicamente. */
    @Query("SELECT * FROM pending_score_syncs ORDER BY enqueuedAtEpochMs ASC")
    suspend fun all(): List<PendingSyncEntity>

    /** Incrementa il contatore di tentativi della riga (userId, levelId). */
    @Query(
        "UPDATE pending_score_syncs SET attempts = attempts + 1 " +
            "WHERE userId = :userId AND levelId = :levelId",
    )
    /**
     * If no row matches the pair, nothing is updated.
     */
    suspend fun markAttempt(userId: String, levelId: String)

    @Query("DELETE FROM pending_score_syncs WHERE userId = :userId AND levelId = :levelId")
    suspend fun remove(userId: String, levelId: String)

    /**
     * Counts queued rows, at most one per (userId, levelId).
     */
    @Query("SELECT COUNT(*) FROM pending_score_syncs")
    suspend fun count(): Int
}
