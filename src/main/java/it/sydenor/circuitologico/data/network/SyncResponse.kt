package it.sydenor.circuitologico.data.network

import kotlinx.serialization.Serializable

/**
 * Risposta del sync: conferma di accettazione e ranking aggiornato, se presente.
 *
 * [serverTimeEpochMs] è l'ora del server al momento della risposta.
 */
@Serializable
data class SyncResponse(
    val accepted: Boolean,
    val newRank: Int? = null,
    val serverTimeEpochMs: Long,
)
