/*
 * Serializable request body holding a single authCode string.
 */
package it.sydenor.circuitologico.data.network

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(val authCode: String)
