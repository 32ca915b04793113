/*
 * Renders one playable level in Compose. The public GameScreen reads the level definition and
 * tutorial from the view model and shows a spinner until a definition arrives; it then hands off
 * to GameContent. GameContent keeps a GameBoardController per level id and polls its clock every
 * 100 ms. It checks for a win each time the controller's tick changes and computes hints on a
 * background dispatcher. The first solved result is stored, reported once through onSolved and
 * shown in WinDialog. The second GameScreen overload runs GameContent with a given definition, no
 * view model and no-op navigation.
 */
package it.sydenor.circuitologico.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import it.sydenor.circuitologico.data.LevelResult
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.presentation.render.GameBoard
import it.sydenor.circuitologico.presentation.render.GameBoardController
import it.sydenor.circuitologico.presentation.viewmodel.GameViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Schermata di gioco per un singolo livello.
 *
 * Elementi principali:
 * - TopAppBar con numero livello e dimensioni della griglia.
 * - Griglia custom (GameBoard).
 * - Timer live (aggiornato ogni 100 ms).
 * - TutorialSheet fornita dal ViewModel.
 * - WinDialog mostrata al completamento.
 */
@Composable
fun GameScreen(
    onBack: () -> Unit,
    onNext: (Int) -> Unit,
    onSyncResult: (LevelResult) -> Unit = {},
    model: GameViewModel = hiltViewModel(),
) {
    // Reading these collected values makes the screen recompose whenever the view model publishes
    // a new definition or tutorial.
    val definition by model.definition.collectAsState()
    val tutorial by model.tutorial.collectAsState()

    Scaffold(
        topBar = {
            GameTopBar(
                levelNumber = model.levelNumber,
                definition = definition,
                onBack = onBack,
            )
        },
    ) { padding ->
        val def = definition
        // The delegated definition cannot be smart-cast, so the local copy def is what the null
        // check narrows to a non-null LevelDefinition.
        if (def == null) {
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        } else {
            // onNext always targets the following level number, so level 4 navigates to 5.
            // onSolved updates the view model before calling the outer sync callback.
            GameContent(
                definition = def,
                modifier = Modifier.fillMaxSize().padding(padding),
                onBack = onBack,
                onNext = { onNext(model.levelNumber + 1) },
                onHintRequested = { model.onHintRequested() },
                onSolved = { result ->
                    model.onLevelSolved(result)
                    onSyncResult(result)
                },
            )
        }
    }

    // The tutorial sheet sits outside the Scaffold content, so it is composed even while the
    // definition is still loading.
    TutorialSheet(
        tutorial = tutorial,
        onDismiss = { model.onTutorialDismissed() },
    )
}

// ── Top bar ───────────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GameTopBar(
    levelNumber: Int,
    definition: LevelDefinition?,
    onBack: () -> Unit,
) {
    // The title shows the grid size once loaded, for example "Livello 3  •  5×7", and a dash while
    // the definition is null.
    TopAppBar(
        title = {
            val info = definition?.let { "${it.width}×${it.height}" } ?: "—"
            Text("Livello $levelNumber  •  $info")
        },
        navigationIcon = {
            TextButton(onClick = onBack) { Text("←") }
        },
    )
}

// ── Contenuto principale ──────────────────────────────────────────────────────

@Composable
private fun GameContent(
    definition: LevelDefinition,
    modifier: Modifier,
    onBack: () -> Unit,
    onNext: () -> Unit,
    onHintRequested: () -> Unit,
    onSolved: (LevelResult) -> Unit,
) {
    // Keying on definition.id keeps the same controller, and the player's progress, across
    // recompositions. A different level id builds a fresh one. The same key also resets hintBusy,
    // elapsedMs and solvedResult.
    val controller = remember(definition.id) { GameBoardController(definition) }
    val scope = rememberCoroutineScope()
    var hintBusy by remember(definition.id) { mutableStateOf(false) }

    // Timer: aggiorna ogni 100 ms
    var elapsedMs by remember(definition.id) { mutableLongStateOf(0L) }
    // Keyed on the controller, this polling loop restarts for a new level. It ends only when the
    // effect leaves composition, which cancels the delay.
    LaunchedEffect(controller) {
        while (true) {
            elapsedMs = controller.elapsedMs()
            delay(100)
        }
    }

    // Stato vittoria — LevelResult salvato per il callback
    var solvedResult by remember(definition.id) { mutableStateOf<LevelResult?>(null) }

    // Vittoria: controllata a ogni cambiamento del contatore di tick
    val tick = controller.tick
    // The effect reruns on every tick change. The solvedResult null check makes onSolved fire at
    // most once per level, even if later ticks still report a solved board.
    LaunchedEffect(tick) {
        if (solvedResult == null && controller.isSolved()) {
            val result = controller.toResult()
            solvedResult = result
            onSolved(result)
        }
    }

    Column(
        modifier = modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ── Timer ─────────────────────────────────────────────────────────
        Text(
            text = formatMs(elapsedMs),
            style = MaterialTheme.typography.titleMedium,
        )

        Spacer(Modifier.height(8.dp))

        // ── Griglia ───────────────────────────────────────────────────────
        GameBoard(
            controller = controller,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
        )

        Spacer(Modifier.height(24.dp))

        // ── Bottone hint ──────────────────────────────────────────────────
        Button(
            onClick = {
                if (!hintBusy && solvedResult == null) {
                    // hintBusy is set before launching, so the button is disabled and further taps
                    // are ignored while the analysis runs.
                    hintBusy = true
                    scope.launch {
                        // Calcola su Dispatchers.Default (non blocca la UI)
                        val violations = withContext(Dispatchers.Default) {
                            // Only the violation search runs on Dispatchers.Default. After
                            // withContext returns, applyHint, the callback and the hintBusy reset
                            // run back in the scope from rememberCoroutineScope.
                            controller.computeHintViolations()
                        }
                        controller.applyHint(violations)
                        onHintRequested()
                        hintBusy = false
                    }
                }
            },
            enabled = solvedResult == null && !hintBusy,
        ) {
            Text(
                when {
                    hintBusy -> "Analisi…"
                    // hintBusy is checked first, so "Analisi…" wins during a computation. Once the
                    // controller reports hintUsed, the label keeps showing lost purity.
                    controller.hintUsed -> "Hint (purezza persa)"
                    else -> "Mostra Hint"
                },
            )
        }
    }

    // ── WinDialog ─────────────────────────────────────────────────────────
    solvedResult?.let { result ->
        WinDialog(
            result = result,
            onBack = onBack,
            onNext = onNext,
        )
    }
}

// ── Win dialog ────────────────────────────────────────────────────────────────

@Composable
private fun WinDialog(
    result: LevelResult,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    // The empty onDismissRequest keeps the dialog open on outside taps or back. Only the two
    // buttons leave it.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = onNext) { Text("Prossimo livello") }
        },
        dismissButton = {
            TextButton(onClick = onBack) { Text("Torna ai livelli") }
        },
        title = { Text("Completato!") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Filled stars are followed by empty ones for a total of three, so stars = 2 gives
                // "★★☆". The expression assumes stars between 0 and 3, since repeat rejects a
                // negative count.
                Text(
                    text = "★".repeat(result.stars) + "☆".repeat(3 - result.stars),
                    style = MaterialTheme.typography.headlineMedium,
                )
                Text("Tempo: ${formatMs(result.timeElapsedMs)}")
                // The purity line appears only for results where a hint was used.
                if (!result.wasPure) Text("Purezza: persa (hint usato)")
            }
        },
    )
}

// ── Helpers ───────────────────────────────────────────────────────────────────

private fun formatMs(ms: Long): String {
    // Integer division drops the milliseconds, so 125_900 ms becomes 125 s and "02:05". Minutes
    // are not capped, so 6000 s prints "100:00".
    val s = ms / 1000
    return "%02d:%02d".format(s / 60, s % 60)
}

// ── Variante con definition già disponibile ──────────────────────────────────

/**
 * Variante senza ViewModel: usa direttamente la definition passata.
 */
@Composable
fun GameScreen(
    definition: LevelDefinition,
    onSolved: (LevelResult) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no-op onBack and onNext, the win dialog's buttons do nothing here. Once the level is
    // solved, the dialog stays on screen.
    GameContent(
        definition = definition,
        modifier = modifier,
        onBack = {},
        onNext = {},
        onHintRequested = {},
        onSolved = onSolved,
    )
}
