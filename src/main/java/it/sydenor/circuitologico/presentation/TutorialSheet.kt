package it.sydenor.circuitologico.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import it.sydenor.circuitologico.domain.tutorial.TutorialContent

/**
 * Tutorial modale in un bottom sheet: titolo, testo e un pulsante per chiuderlo. Nulla se
 * [tutorial] è null; anche uno swipe o un tap fuori chiamano [onDismiss].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TutorialSheet(tutorial: TutorialContent?, onDismiss: () -> Unit) {
    if (tutorial == null) return
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(tutorial.title, style = MaterialTheme.typography.headlineSmall)
            Text(tutorial.body, style = MaterialTheme.typography.bodyMedium)
            Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                Text("Ho capito")
            }
        }
    }
}
