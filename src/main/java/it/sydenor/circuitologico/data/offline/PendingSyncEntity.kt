package it.sydenor.circuitologico.data.offline

import androidx.room.Entity
import it.sydenor.circuitologico.data.ScoreSubmissionDto

/**
 * Coda persistente degli score in attesa di sync.
 * Una riga per ((userId, levelId)): due tentative consecutivi sullo stesso livello
 *  sostituiscono la riga invece di accodare due upload: al sync resta solo l'ultimo punteggio.
 */
@Entity(tableName = "pending_score_syncs", primaryKeys = ["userId", "levelId"])
data class PendingSyncEntity(
    val userId: String,
    val levelId: String,
    val timeElapsedMs: Long,
    val starsEarned: Int,
    val wasPure: Boolean,
    val enqueuedAtEpochMs: Long,
    val attempts: Int = 0,
) {
    /**
     * Only the score fields are sent; enqueuedAtEpochMs and attempts are queue bookkeeping and
     * stay local.
     */
    fun toSubmission(): ScoreSubmissionDto = ScoreSubmissionDto(
        userId = userId,
        levelId = levelId,
        timeElapsedMs = timeElapsedMs,
        starsEarned = starsEarned,
        wasPure = wasPure,
    )

    companion object {
        // attempts starts at 0 and now becomes the enqueue time that orders all(), so
        // re-enqueueing the same level resets both.
        fun from(dto: ScoreSubmissionDto, now: Long) = PendingSyncEntity(
            userId = dto.userId,
            levelId = dto.levelId,
            timeElapsedMs = dto.timeElapsedMs,
            starsEarned = dto.starsEarned,
            wasPure = dto.wasPure,
            enqueuedAtEpochMs = now,
        )
    }
}
