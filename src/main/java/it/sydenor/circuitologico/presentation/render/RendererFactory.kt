/*
 * Gives back a BoardRenderer for the chosen GraphicsMode.
 */
package it.sydenor.circuitologico.presentation.render

interface RendererFactory {
    fun create(mode: GraphicsMode): BoardRenderer
}
