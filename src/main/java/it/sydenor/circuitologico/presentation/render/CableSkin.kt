package it.sydenor.circuitologico.presentation.render

/** Skin dei collegamenti della vista base. */
enum class CableSkin { NEON_LASER, RAME_ANTICO, FIBRA_OTTICA, ZEN_DEFAULT }
