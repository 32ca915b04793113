package it.sydenor.circuitologico.data.network

import kotlinx.serialization.Serializable

/**
 * Risposta del backend a [LoginRequest]: JWT di sessione e identificativo del giocatore.
 */
@Serializable
data class LoginResponse(val sessionJwt: String, val playerId: String)
