/*
 * Shows the start screen: title, logo, a play button that runs a sign-in sequence through
 * MainViewModel before navigating, a leaderboard button, and a status line. Pressing play sets a
 * local busy flag, asks the view model to ensure sign-in, and only when that reports true runs a
 * second sign-in call. Every branch, failures included, ends in onPlay, so navigation does not
 * wait on a successful sign-in.
 */
package it.sydenor.circuitologico.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import it.sydenor.circuitologico.R
import it.sydenor.circuitologico.presentation.viewmodel.MainViewModel

@Composable
fun HomeScreen(
  vm: MainViewModel,
  onPlay: () -> Unit,
  onLeaderboard: () -> Unit,
) {
  // Disables the play button and swaps its label for a spinner; it is cleared as soon as the first
  // callback arrives, before the second sign-in call finishes.
  var busy by remember { mutableStateOf(false) }
  var message by remember { mutableStateOf<String?>(null) }

  Column(
    modifier = Modifier
      .fillMaxSize()
      .padding(24.dp),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Text("Circuito Logico", style = MaterialTheme.typography.headlineMedium)
    Text(
      "Tecnico del futuro",
      modifier = Modifier.padding(top = 4.dp),
      style = MaterialTheme.typography.bodyMedium,
    )
    Image(
      painter = painterResource(R.drawable.ic_launcher_source),
      contentDescription = "Circuito Logico",
      contentScale = ContentScale.Fit,
      modifier = Modifier
        .padding(top = 28.dp, bottom = 32.dp)
        .widthIn(max = 220.dp)
        .fillMaxWidth(0.58f),
    )
    Button(
      modifier = Modifier.fillMaxWidth(),
      enabled = !busy,
      onClick = {
        busy = true
        message = null
        vm.ensureSignedInAsync { signedInRes ->
          busy = false
          // A failed result and a false value both take the else branch, since getOrDefault
          // returns false for a failure.
          if (signedInRes.getOrDefault(false)) {
            vm.signInAsync { res ->
              res.exceptionOrNull()?.let { ex ->
                message = ex.message ?: "Login server fallito"
                // On failure the exception text, or a fallback when it has none, is shown, and
                // play still starts.
                onPlay()
              }
                ?: run {
                  message = "Pronto — Play Games collegato"
                  onPlay()
                }
            }
          } else {
            message = "Accedi a Play Games per classifica e sync"
            onPlay()
          }
        }
      },
    ) {
      if (busy) {
        CircularProgressIndicator(
          strokeWidth = 2.dp,
        )
      } else {
        Text("Gioca")
      }
    }
    // With enabled set to false, onLeaderboard is never invoked from this button.
    Button(
      onClick = onLeaderboard,
      modifier = Modifier
        .fillMaxWidth()
        .padding(top = 12.dp),
      enabled = false,
    ) {
      Text("Classifica (in arrivo)")
    }
    // A null message shows no status text; it is reset to null on each press.
    message?.let { text ->
      Text(text, modifier = Modifier.padding(top = 16.dp), style = MaterialTheme.typography.bodySmall)
    }
  }
}
