package it.sydenor.circuitologico

import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.EntryPointAccessors
import it.sydenor.circuitologico.data.BoardStateDto
import it.sydenor.circuitologico.data.LevelResult
import it.sydenor.circuitologico.data.local.AssetsLevelProvider
import it.sydenor.circuitologico.data.network.LevelDefinitionDto
import it.sydenor.circuitologico.data.network.toDomain
import it.sydenor.circuitologico.di.LevelProviderEntryPoint
import it.sydenor.circuitologico.domain.logic.BoardEngine
import it.sydenor.circuitologico.domain.logic.BoardState
import it.sydenor.circuitologico.domain.logic.DifficultyBand
import it.sydenor.circuitologico.domain.model.Position
import it.sydenor.circuitologico.domain.repository.LevelProvider
import it.sydenor.circuitologico.presentation.GameScreen
import it.sydenor.circuitologico.presentation.ResultScreen
import it.sydenor.circuitologico.presentation.render.CableSkin
import it.sydenor.circuitologico.presentation.render.DefaultRendererFactory
import it.sydenor.circuitologico.presentation.render.FuturistaBoardRenderer
import it.sydenor.circuitologico.presentation.render.GraphicsMode
import it.sydenor.circuitologico.presentation.render.MinimalBoard
import it.sydenor.circuitologico.presentation.render.MinimalBoardRenderer
import it.sydenor.circuitologico.presentation.render.RenderModelFactory
import it.sydenor.circuitologico.presentation.viewmodel.MainViewModel
import it.sydenor.circuitologico.tools.main as generateLevels
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Jobs 12 and 13: the batch start, the renderers, the screens and view-model calls used on their own. */
@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun level(n: Int) = runBlocking { appSingleton<LevelProvider>().get(n)!! }

    @Test
    fun batchStartWritesTheShippedLevelFile() {
        val dir = Files.createTempDirectory("levels").toFile()
        generateLevels(arrayOf("1", "1", dir.path))
        val written = Json.decodeFromString(LevelDefinitionDto.serializer(), File(dir, "level_001.json").readText())
        val shipped = runBlocking { AssetsLevelProvider(RuntimeEnvironment.getApplication()).get(1) }
        assertEquals(shipped, written.toDomain())
    }

    @Test
    fun rendererFactoryAndMinimalBoard() {
        val factory = DefaultRendererFactory()
        assertTrue(factory.create(GraphicsMode.FUTURISTA) is FuturistaBoardRenderer)
        val renderer = factory.create(GraphicsMode.MINIMAL) as MinimalBoardRenderer
        rule.activity.setContent { MinimalBoard(renderer, Modifier.testTag("board")) }
        rule.onNodeWithTag("board").assertDoesNotExist()
        val def = level(1)
        renderer.submit(RenderModelFactory().build(def, BoardEngine(def), BoardState.empty(), CableSkin.ZEN_DEFAULT))
        rule.onNodeWithTag("board").assertExists()
        renderer.onDetach()
        rule.onNodeWithTag("board").assertDoesNotExist()
    }

    @Test
    fun gameScreenWithDefinitionReportsTheSolve() {
        var solved: LevelResult? = null
        // After a drag on level 2, a swap to a board of the same size must hand the drags to the new
        // level's controller.
        val def = mutableStateOf(level(2))
        rule.activity.setContent { GameScreen(definition = def.value, onSolved = { solved = it }) }
        rule.drag(4, Position(0, 0), Position(0, 1))
        def.value = level(1)
        rule.solveLevel1()
        rule.waitUntil(5_000) { solved != null }
        assertEquals("level-1", solved!!.levelId)
    }

    @Test
    fun resultScreenShowsTheResult() {
        var continued = false
        val result = LevelResult("level-4", 2, 12_999, false, BoardStateDto(emptyList()), 1L)
        rule.activity.setContent { ResultScreen(result) { continued = true } }
        rule.onNodeWithText("level-4").assertExists()
        rule.onNodeWithText("★★☆").assertExists()
        rule.onNodeWithText("Tempo: 12s").assertExists()
        rule.onNodeWithText("Purezza: hint usato").assertExists()
        rule.onNodeWithText("Continua").performClick()
        assertTrue(continued)
    }

    @Test
    fun mainViewModelLoadsLevelsAndEntryPointSharesTheProvider() {
        val vm = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        vm.loadLevelList()
        rule.waitUntil(5_000) { rule.waitForIdle(); vm.levelList.value.isNotEmpty() && !vm.levelsLoading.value }
        val items = vm.levelList.value
        assertEquals((1..20).toList(), items.map { it.number })
        assertEquals("level-20", items.last().id)
        assertEquals(DifficultyBand.APPRENDISTA, items.last().band)
        runBlocking {
            assertEquals("level-3", vm.loadLevel(3)!!.id)
            assertNull(vm.loadLevel(99))
        }
        val provider = EntryPointAccessors.fromApplication(rule.activity, LevelProviderEntryPoint::class.java).levelProvider()
        assertSame(appSingleton<LevelProvider>(), provider)
    }
}
