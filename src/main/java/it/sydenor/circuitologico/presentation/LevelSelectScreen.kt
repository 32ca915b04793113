/*
 * Shows the level list as a five-column grid of square cards and opens a bottom-sheet preview of
 * one level on request. Level definitions and completion records come from LevelSelectViewModel as
 * observed state. Each card's number, difficulty band and completion badge all come from the level
 * number parsed out of the definition id. A single nullable state value holds the level being
 * previewed: setting it composes LevelPreviewSheet after the Scaffold, and clearing it removes the
 * sheet. Picking a level from a card or from the sheet goes out through onPick with that parsed
 * number.
 */
package it.sydenor.circuitologico.presentation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import it.sydenor.circuitologico.domain.logic.BoardEngine
import it.sydenor.circuitologico.domain.logic.BoardState
import it.sydenor.circuitologico.domain.logic.DifficultyBand
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.progress.LevelCompletion
import it.sydenor.circuitologico.presentation.render.CableSkin
import it.sydenor.circuitologico.presentation.render.MinimalBoard
import it.sydenor.circuitologico.presentation.render.RenderModelFactory
import it.sydenor.circuitologico.presentation.viewmodel.LevelSelectViewModel

/**
 * These colours are shared by the card badge and the preview sheet, so the check mark and stars
 * look the same in both.
 */
private val CompletedGreen = Color(0xFF16A34A)
private val StarAmber = Color(0xFFEAB308)

/**
 * Tap → play; double-tap → bottom sheet con preview minimale della board.
 * Card mostra spunta di completamento + best stars.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LevelSelectScreen(
    onPick: (Int) -> Unit,
    onBack: () -> Unit = {},
    model: LevelSelectViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the screen on each emission, so the grid and badges follow the
    // view model without any manual refresh.
    val definitions by model.levels.collectAsState()
    // Completions are looked up by the parsed level number, not by the definition id, so two ids
    // that parse to the same number share one record.
    val completions by model.completions.collectAsState()
    // Doppio-tap → mostra preview sheet. Null = nessuna preview aperta.
    var previewLevel by remember { mutableStateOf<LevelDefinition?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(
                            text = "Livelli",
                            style = MaterialTheme.typography.titleLarge,
                        )
                        Text(
                            text = "Tap per giocare, doppio tap per anteprima",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Indietro")
                    }
                },
            )
        },
    ) { padding ->
        if (definitions.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Leaves only the Scaffold content lambda, so the grid is skipped; the preview block
            // after the Scaffold is still evaluated.
            return@Scaffold
        }
        // The column count is fixed at five whatever the screen width, and with aspectRatio(1f) on
        // each card the cards shrink to fit rather than wrapping differently.
        LazyVerticalGrid(
            columns = GridCells.Fixed(5),
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items are keyed by definition id, which keeps card state tied to the level across
            // list updates; Compose lazy layouts require these keys to be unique.
            items(definitions, key = { it.id }) { def ->
                val level = def.numberOrZero()
                val band  = DifficultyBand.forLevel(level)
                // A null result means no completion is recorded for this level, and the card then
                // shows no badge.
                val completion = completions[level]
                LevelCard(
                    level = level,
                    band  = band,
                    completion = completion,
                    onClick = { onPick(level) },
                    onDoubleClick = { previewLevel = def },
                )
            }
        }
    }

    // Copies the delegated state into a local val so the null check can smart-cast it.
    val preview = previewLevel
    if (preview != null) {
        val level = preview.numberOrZero()
        val completion = completions[level]
        // onPlay clears the preview before calling onPick, so the sheet is not left open when
        // navigation happens.
        LevelPreviewSheet(
            definition = preview,
            completion = completion,
            onDismiss = { previewLevel = null },
            onPlay = {
                previewLevel = null
                onPick(level)
            },
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LevelCard(
    level: Int,
    band: DifficultyBand,
    completion: LevelCompletion?,
    onClick: () -> Unit,
    onDoubleClick: () -> Unit,
) {
    // combinedClickable has to tell a single tap from a double tap, so a single tap reaches
    // onClick only after the double-tap window has passed.
    Card(
        modifier = Modifier
            .aspectRatio(1f)
            .combinedClickable(onClick = onClick, onDoubleClick = onDoubleClick),
        colors = CardDefaults.cardColors(containerColor = tint(band)),
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Text(
                text = level.toString(),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge,
            )
            if (completion != null) {
                // Bottom indicator: completed check + earned stars.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = "Completato",
                        modifier = Modifier.size(12.dp),
                        tint = CompletedGreen,
                    )
                    Spacer(Modifier.width(3.dp))
                    // String.repeat gives an empty string for 0 stars and throws for a negative
                    // count; for example, stars = 2 renders "★★".
                    Text(
                        text = "★".repeat(completion.stars),
                        color = StarAmber,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/** Card background tint per band. */
private fun tint(band: DifficultyBand): Color = when (band) {
    DifficultyBand.APPRENDISTA  -> Color(0xFFF1F5F9)
    DifficultyBand.SPECIALISTA  -> Color(0xFFE2E8F0)
    DifficultyBand.MASTER       -> Color(0xFFCBD5E1)
    DifficultyBand.CYBER_ORACLE -> Color(0xFF94A3B8)
}

/** Level number parsed from an id like "level-12"; 0 when it can't be parsed. */
private fun LevelDefinition.numberOrZero(): Int = id.removePrefix("level-").toIntOrNull() ?: 0

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LevelPreviewSheet(
    definition: LevelDefinition,
    completion: LevelCompletion?,
    onDismiss: () -> Unit,
    onPlay: () -> Unit,
) {
    // skipPartiallyExpanded opens the sheet straight to full height, so the board preview is not
    // cut off at a half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val level = definition.numberOrZero()
    val band = DifficultyBand.forLevel(level)

    // Preview = empty board, rendered with the ZEN_DEFAULT skin.
    val preview = remember(definition.id) {
        RenderModelFactory().build(
            def = definition,
            engine = BoardEngine(definition),
            state = BoardState.empty(),
            skin = CableSkin.ZEN_DEFAULT,
            violations = emptySet(),
        )
    }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // band.name shows the band's identifier exactly as declared, with no localisation.
            Text("Livello $level  •  ${band.name}", style = MaterialTheme.typography.headlineSmall)
            Text(
                text = "${definition.width}×${definition.height}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            MinimalBoard(
                model = preview,
                modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            )
            if (completion != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = CompletedGreen,
                    )
                    Spacer(Modifier.width(8.dp))
                    // The filled and hollow stars always add up to three, so stars must be between
                    // 0 and 3; for example, stars = 2 with timeMs = 125000 shows "★★☆  •  02:05".
                    Text(
                        text = "★".repeat(completion.stars) + "☆".repeat(3 - completion.stars) +
                            "  •  " + formatTime(completion.timeMs),
                        color = StarAmber,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            } else {
                Text(
                    "Non ancora completato",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Button(onClick = onPlay, modifier = Modifier.fillMaxWidth()) {
                // The button label depends only on whether a completion record exists.
                Text(if (completion != null) "Rigioca" else "Apri")
            }
        }
    }
}

/**
 * Uses integer division, so partial seconds are dropped. Minutes are not wrapped into hours:
 * 3725000 ms becomes 3725 s and shows "62:05".
 */
private fun formatTime(ms: Long): String {
    val totalSec = ms / 1000
    val m = totalSec / 60
    val s = totalSec % 60
    return "%02d:%02d".format(m, s)
}
