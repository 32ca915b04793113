package it.sydenor.circuitologico.presentation.render

/**
 * Factory di default: sceglie il renderer in base alla [GraphicsMode].
 */
class DefaultRendererFactory : RendererFactory {
    /**
     * Exhaustive when: adding a GraphicsMode won't compile until it is mapped here.
     */
    override fun create(mode: GraphicsMode): BoardRenderer =
        when (mode) {
            GraphicsMode.MINIMAL -> MinimalBoardRenderer()
            GraphicsMode.FUTURISTA -> FuturistaBoardRenderer()
        }
}
