/*
 * Holds one game screen's state: on creation it loads the level for the saved level number, then
 * may choose an unseen tutorial to show. Tutorials pass through one nullable StateFlow; a hint
 * request can replace the shown one, and dismissal records its key as seen before clearing it.
 * Solving a level stores a completion built from the result.
 */
package it.sydenor.circuitologico.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import it.sydenor.circuitologico.data.LevelResult
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.progress.LevelCompletion
import it.sydenor.circuitologico.domain.progress.LevelProgressRepository
import it.sydenor.circuitologico.domain.repository.LevelProvider
import it.sydenor.circuitologico.domain.tutorial.TutorialCatalog
import it.sydenor.circuitologico.domain.tutorial.TutorialContent
import it.sydenor.circuitologico.domain.tutorial.TutorialPicker
import it.sydenor.circuitologico.domain.tutorial.TutorialRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GameViewModel @Inject constructor(
    private val provider: LevelProvider,
    private val tutorials: TutorialRepository,
    private val progress: LevelProgressRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Falls back to level 1 when the saved state has no levelNumber entry.
     */
    val levelNumber: Int = savedStateHandle.get<Int>("levelNumber") ?: 1

    private val _definition = MutableStateFlow<LevelDefinition?>(null)
    val definition: StateFlow<LevelDefinition?> = _definition.asStateFlow()

    private val _tutorial = MutableStateFlow<TutorialContent?>(null)
    val tutorial: StateFlow<TutorialContent?> = _tutorial.asStateFlow()

    init {
        viewModelScope.launch {
            // An unknown level number leaves definition null and skips the tutorial pick.
            val def = provider.get(levelNumber) ?: return@launch
            _definition.value = def
            val key = TutorialPicker.pickForLevel(def, tutorials.seenKeys())
            // A null key leaves tutorial null, so no tutorial appears.
            if (key != null) _tutorial.value = TutorialCatalog.get(key)
        }
    }

    fun onHintRequested() {
        viewModelScope.launch {
            val key = TutorialPicker.pickForHint(tutorials.seenKeys())
            if (key != null) _tutorial.value = TutorialCatalog.get(key)
        }
    }

    fun onTutorialDismissed() {
        // Read before launching so the key marked seen is the tutorial showing at dismissal; with
        // none showing there is nothing to record.
        val current = _tutorial.value ?: return
        viewModelScope.launch {
            tutorials.markSeen(current.key)
            // Cleared only after markSeen returns, so the tutorial stays visible until its key is
            // recorded.
            _tutorial.value = null
        }
    }

    fun onLevelSolved(result: LevelResult) {
        viewModelScope.launch {
            progress.mark(
                LevelCompletion(
                    levelNumber,
                    result.stars,
                    result.timeElapsedMs,
                    result.wasPure,
                    result.updatedAtEpochMs,
                )
            )
        }
    }
}
