// STAND-IN for the game's backend server, which can't be had here. A small HTTP server on the
// JDK's com.sun.net.httpserver, bound to loopback, usable in-process from tests or run alone:
//   mvn -B compile exec:java@backend-standin -Dexec.args="8787"   (port, optional levels folder)
// It answers CircuitClient from what it is sent: login, scores, leaderboard, daily challenge.
package it.sydenor.circuitologico.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import it.sydenor.circuitologico.data.LeaderboardEntryDto
import it.sydenor.circuitologico.data.ScoreSubmissionDto
import it.sydenor.circuitologico.data.network.DailyChallengeDto
import it.sydenor.circuitologico.data.network.LevelDefinitionDto
import it.sydenor.circuitologico.data.network.LoginRequest
import it.sydenor.circuitologico.data.network.LoginResponse
import it.sydenor.circuitologico.data.network.SyncResponse
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.LocalDate
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class BackendStandIn(port: Int, private val levelsDir: File = File("src/main/assets/levels")) : AutoCloseable {
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }

    /** Best result of each player on each level: more stars, then the shorter time. */
    private val best = HashMap<String, MutableMap<String, ScoreSubmissionDto>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port

    init {
        route("/auth/login") { ex ->
            val authCode = json.decodeFromString<LoginRequest>(ex.body()).authCode
            if (!authCode.startsWith("code-")) return@route 401 to "{}"
            val playerId = authCode.removePrefix("code-")
            200 to json.encodeToString(LoginResponse(sessionJwt(playerId), playerId))
        }
        route("/scores") { ex ->
            val score = json.decodeFromString<ScoreSubmissionDto>(ex.body())
            val rank = synchronized(best) {
                val levels = best.getOrPut(score.userId) { HashMap() }
                val old = levels[score.levelId]
                if (old == null || score.starsEarned > old.starsEarned ||
                    (score.starsEarned == old.starsEarned && score.timeElapsedMs < old.timeElapsedMs)
                ) levels[score.levelId] = score
                ranking().first { it.displayName == score.userId }.rank
            }
            200 to json.encodeToString(SyncResponse(true, rank, System.currentTimeMillis()))
        }
        route("/leaderboard") { ex ->
            val limit = ex.requestURI.query.orEmpty().substringAfter("limit=", "100").substringBefore('&').toInt()
            200 to json.encodeToString(synchronized(best) { ranking() }.take(limit))
        }
        route("/daily-challenge") { _ ->
            val files = levelsDir.listFiles { f -> f.name.matches(Regex("level_\\d+\\.json")) }.orEmpty().sorted()
            if (files.isEmpty()) return@route 404 to "{}"
            val today = LocalDate.now()
            val level = json.decodeFromString<LevelDefinitionDto>(files[today.toEpochDay().mod(files.size)].readText())
            200 to json.encodeToString(DailyChallengeDto(today.toString(), level))
        }
        server.start()
    }

    override fun close() = server.stop(0)

    /** Players by total stars, then by average time; one entry each, ranked from 1. */
    private fun ranking(): List<LeaderboardEntryDto> =
        best.map { (player, levels) ->
            LeaderboardEntryDto(0, player, levels.values.sumOf { it.starsEarned },
                levels.values.sumOf { it.timeElapsedMs } / levels.size)
        }
            .sortedWith(compareByDescending<LeaderboardEntryDto> { it.totalStars }.thenBy { it.avgTimeMs })
            .mapIndexed { i, e -> e.copy(rank = i + 1) }

    /** An HS256 JWT naming the player, signed with this server's secret. */
    private fun sessionJwt(playerId: String): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val head = b64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".encodeToByteArray())
        val body = b64.encodeToString("""{"sub":"$playerId","iat":${System.currentTimeMillis() / 1000}}""".encodeToByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return "$head.$body." + b64.encodeToString(mac.doFinal("$head.$body".encodeToByteArray()))
    }

    private fun route(path: String, handle: (HttpExchange) -> Pair<Int, String>) {
        server.createContext(path) { ex ->
            val (code, text) = runCatching { handle(ex) }.getOrElse { 400 to "{}" }
            val bytes = text.encodeToByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }

    private fun HttpExchange.body(): String = requestBody.bufferedReader().use { it.readText() }
}

fun main(args: Array<String>) {
    val server = BackendStandIn(args.getOrNull(0)?.toInt() ?: 8787, File(args.getOrNull(1) ?: "src/main/assets/levels"))
    println("Backend stand-in on http://127.0.0.1:${server.port} (Ctrl+C to stop)")
}
