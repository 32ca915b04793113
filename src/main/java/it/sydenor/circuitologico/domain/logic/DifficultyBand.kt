package it.sydenor.circuitologico.domain.logic

/**
 * Fascia di difficoltà associata all'intervallo di numeri di livello [range].
 */
enum class DifficultyBand(
    val range: IntRange,
) {
    APPRENDISTA(1..20),
    SPECIALISTA(21..60),
    MASTER(61..90),
    CYBER_ORACLE(91..100);

    companion object {
        /**
         * Throws NoSuchElementException outside 1..100, for example 0 or 101.
         */
        fun forLevel(n: Int): DifficultyBand =
            entries.first { n in it.range }
    }
}
