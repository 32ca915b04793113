/*
 * Renderer with a GraphicsMode that takes RenderModel frames through submit.
 */
package it.sydenor.circuitologico.presentation.render

interface BoardRenderer {
    val mode: GraphicsMode
    fun onAttach()
    fun submit(model: RenderModel)
    fun onDetach()
}
