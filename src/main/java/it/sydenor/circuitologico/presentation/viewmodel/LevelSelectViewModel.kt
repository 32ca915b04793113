/*
 * Backs level selection: loads every level definition once at creation and exposes stored
 * completions keyed by level number as a StateFlow that starts empty.
 */
package it.sydenor.circuitologico.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.progress.LevelCompletion
import it.sydenor.circuitologico.domain.progress.LevelProgressRepository
import it.sydenor.circuitologico.domain.repository.LevelProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class LevelSelectViewModel @Inject constructor(
    private val provider: LevelProvider,
    progress: LevelProgressRepository,
) : ViewModel() {
    private val _levels = MutableStateFlow<List<LevelDefinition>>(emptyList())
    val levels: StateFlow<List<LevelDefinition>> = _levels.asStateFlow()

    /**
     * The upstream is collected only while observed and stays active 5 seconds after the last
     * subscriber leaves, so brief gaps don't restart it.
     */
    val completions: StateFlow<Map<Int, LevelCompletion>> =
        progress.completionsFlow()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

    init {
        viewModelScope.launch {
            // levels stays an empty list until this load finishes.
            _levels.value = provider.all()
        }
    }
}
