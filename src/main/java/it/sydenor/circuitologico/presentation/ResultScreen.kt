/*
 * Shows a finished level's summary from a LevelResult in a centered column (its id, a three-slot
 * star row, elapsed whole seconds and a purity note) and gives control back through onContinue
 * when the button is pressed.
 */
package it.sydenor.circuitologico.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import it.sydenor.circuitologico.data.LevelResult

@Composable
fun ResultScreen(result: LevelResult, onContinue: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Circuito completato", style = MaterialTheme.typography.headlineMedium)
        Text(result.levelId, modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium)

        // Filled stars take result.stars of the three slots and hollow ones the rest, so 2 gives
        // "★★☆"; stars must lie in 0..3, since repeat rejects a negative count.
        val stars = "★".repeat(result.stars) + "☆".repeat(3 - result.stars)
        Text(stars, modifier = Modifier.padding(vertical = 16.dp), style = MaterialTheme.typography.displaySmall)

        // Integer division drops the remainder, so 2999 ms shows as "Tempo: 2s".
        Text("Tempo: ${result.timeElapsedMs / 1000}s")
        Text(
            if (result.wasPure) "Purezza: bonus attivo" else "Purezza: hint usato",
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.bodySmall,
        )

        Button(onClick = onContinue, modifier = Modifier.fillMaxWidth().padding(top = 24.dp)) {
            Text("Continua")
        }
    }
}
