package it.sydenor.circuitologico.presentation.render

/** Modalità di disegno della board. */
enum class GraphicsMode { MINIMAL, FUTURISTA }
