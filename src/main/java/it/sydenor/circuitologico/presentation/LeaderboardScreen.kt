/*
 * Shows a leaderboard fetched from the view model. On first composition it asks for the entries
 * once and keeps the loading flag, entries and error message in remembered state. The view then
 * shows a spinner, an error text or a scrolling list, depending on that state. Only the view
 * model's callback changes these states.
 */
package it.sydenor.circuitologico.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import it.sydenor.circuitologico.data.LeaderboardEntryDto
import it.sydenor.circuitologico.presentation.viewmodel.MainViewModel

@Composable
fun LeaderboardScreen(vm: MainViewModel, onBack: () -> Unit) {
    // Starts true so the spinner shows until the callback runs; the callback clears it on success
    // and failure alike.
    var loading by remember { mutableStateOf(true) }
    var entries by remember { mutableStateOf<List<LeaderboardEntryDto>>(emptyList()) }
    var error by remember { mutableStateOf<String?>(null) }

    // With Unit as key, the load runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        vm.loadLeaderboardAsync { result ->
            loading = false
            result
                .onSuccess { entries = it }
                .onFailure { error = it.message ?: "Errore rete" }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Classifica", style = MaterialTheme.typography.titleLarge)
        Button(onClick = onBack, modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            Text("Indietro")
        }
        when {
            loading -> CircularProgressIndicator()
            // The assertion holds because this branch runs only after error != null was checked
            // just above.
            error != null -> Text(error!!, color = MaterialTheme.colorScheme.error)
            else -> {
                LazyColumn {
                    // A row reads like "#1  Name  —  12★  3400ms"; the numbers are printed as
                    // received, without formatting.
                    items(entries) { e ->
                        Text(
                            text = "#${e.rank}  ${e.displayName}  —  ${e.totalStars}★  ${e.avgTimeMs}ms",
                            modifier = Modifier.padding(vertical = 6.dp)
                        )
                    }
                }
            }
        }
    }
}
