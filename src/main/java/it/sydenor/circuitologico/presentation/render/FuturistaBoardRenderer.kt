package it.sydenor.circuitologico.presentation.render

/**
 * Renderer modalità **futurista**: conserva l'ultimo [RenderModel] sottomesso
 * e lo scarta alla chiusura.
 */
class FuturistaBoardRenderer : BoardRenderer {

    /**
     * Volatile, so a submit or detach on one thread is seen at once by other threads.
     */
    @Volatile
    private var pending: RenderModel? = null

    override val mode: GraphicsMode = GraphicsMode.FUTURISTA

    override fun submit(model: RenderModel) {
        pending = model
    }

    override fun onDetach() {
        pending = null
    }

    override fun onAttach() {}
}
