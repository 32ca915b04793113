/*
 * Wires the app's screens into one navigation graph that starts at home, leads through level
 * selection to a game route keyed by level number, and also reaches the leaderboard. One
 * MainViewModel is shared by home, the leaderboard and game result syncing.
 */
package it.sydenor.circuitologico.presentation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import it.sydenor.circuitologico.presentation.viewmodel.MainViewModel

@Composable
fun CircuitoNavHost() {
    val nav   = rememberNavController()
    // Created outside NavHost, so all destinations use this one instance instead of one per
    // back-stack entry.
    val mainVm: MainViewModel = hiltViewModel()

    NavHost(navController = nav, startDestination = "home") {
        composable("home") {
            HomeScreen(
                vm               = mainVm,
                onPlay           = { nav.navigate("levels") },
                onLeaderboard    = { nav.navigate("leaderboard") }
            )
        }
        composable("levels") {
            LevelSelectScreen(
                onPick      = { n -> nav.navigate("game/$n") },
                onBack      = { nav.popBackStack() }
            )
        }
        composable("leaderboard") {
            LeaderboardScreen(
                vm     = mainVm,
                onBack = { nav.popBackStack() }
            )
        }
        // levelNumber is declared as an Int argument, so the route matches only integer segments,
        // such as game/3.
        composable(
            "game/{levelNumber}",
            arguments = listOf(navArgument("levelNumber") { type = NavType.IntType })
        ) {
            // onNext pushes another game entry without popping this one, so Back from level 4
            // returns to level 3.
            GameScreen(
                onBack         = { nav.popBackStack() },
                onNext         = { next -> nav.navigate("game/$next") },
                onSyncResult   = { score -> mainVm.submitResultAsync(score) }
            )
        }
    }
}
