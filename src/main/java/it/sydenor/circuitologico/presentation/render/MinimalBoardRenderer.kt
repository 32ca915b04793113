package it.sydenor.circuitologico.presentation.render

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/**
 * Renderer modalità **minimale**: conserva il [RenderModel] sottomesso in uno
 * stato osservabile, svuotato alla chiusura.
 */
class MinimalBoardRenderer : BoardRenderer {

    override val mode: GraphicsMode = GraphicsMode.MINIMAL

    /**
     * Observable state: composables that read it redraw on each submit and see null after detach.
     */
    private val _state = mutableStateOf<RenderModel?>(null)
    val state: State<RenderModel?> get() = _state

    override fun submit(model: RenderModel) {
        _state.value = model
    }

    override fun onDetach() {
        _state.value = null
    }

    override fun onAttach() {}
}
