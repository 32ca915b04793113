/*
 * Wraps sign-in, progress upload, leaderboard and level loading so the UI can call them without
 * suspending. Each async method launches a coroutine in viewModelScope and hands its outcome to a
 * callback as a Result. The level list and its loading flag are published as read-only StateFlows,
 * which loadLevelList fills.
 */
package it.sydenor.circuitologico.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import it.sydenor.circuitologico.data.LeaderboardEntryDto
import it.sydenor.circuitologico.data.LevelResult
import it.sydenor.circuitologico.data.network.GpgManager
import it.sydenor.circuitologico.domain.logic.DifficultyBand
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.repository.GameRepository
import it.sydenor.circuitologico.domain.repository.LevelProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel "logico" che centralizza:
 * - caricamento livelli (LevelProvider)
 * - invio score/progress (GameRepository)
 * - (facoltativo) GPGS (GpgManager)
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val levels: LevelProvider,
    internal val game: GameRepository,
    private val gpg: GpgManager
) : ViewModel() {

    fun ensureSignedInAsync(cb: (Result<Boolean>) -> Unit) {
        // runCatching turns any exception from ensureSignedIn into a failed Result, so the
        // callback gets every outcome.
        viewModelScope.launch { cb(runCatching { gpg.ensureSignedIn() }) }
    }

    fun signInAsync(cb: (Result<String?>) -> Unit) {
        // signIn already returns a Result, so it is passed through unchanged with no extra
        // wrapping.
        viewModelScope.launch { cb(game.signIn()) }
    }

    // -------------------- Upload progresso ------------------------------

    fun submitResultAsync(result: LevelResult, onDone: (Result<Unit>) -> Unit = {}) {
        // The default onDone does nothing, which lets callers submit without waiting for the
        // outcome.
        viewModelScope.launch { onDone(game.submitProgress(result)) }
    }

    // -------------------- Leaderboard (Top N) --------------------------

    fun loadLeaderboardAsync(cb: (Result<List<LeaderboardEntryDto>>) -> Unit) {
        // The request size is fixed at 50 entries.
        viewModelScope.launch { cb(game.leaderboard(50)) }
    }

    // -------------------- Caricamento livelli --------------------------

    private val _levelList = MutableStateFlow<List<LevelListItem>>(emptyList())
    val levelList: StateFlow<List<LevelListItem>> = _levelList.asStateFlow()

    private val _levelsLoading = MutableStateFlow(false)
    val levelsLoading: StateFlow<Boolean> = _levelsLoading.asStateFlow()

    /**
     * Carica l’elenco livelli disponibili e costruisce un LevelListItem per ciascun livello
     * (numero, id, banda di difficoltà).
     */
    fun loadLevelList() {
        viewModelScope.launch {
            // Set before fetching so observers can show progress while levels.all() suspends.
            _levelsLoading.value = true

            val list = levels.all()
            // Numbers are 1-based list positions, not ids: the third definition (idx 2) becomes
            // number 3. Its band comes from that position.
            _levelList.value = list.mapIndexed { idx, def ->
                LevelListItem(
                    number = idx + 1,
                    id = def.id,
                    band = DifficultyBand.forLevel(idx + 1)
                )
            }

            _levelsLoading.value = false
        }
    }

    /**
     * This is a suspend call, so the caller needs a coroutine.
     */
    suspend fun loadLevel(number: Int): LevelDefinition? = levels.get(number)
}
