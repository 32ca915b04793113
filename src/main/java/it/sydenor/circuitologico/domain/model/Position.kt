package it.sydenor.circuitologico.domain.model

/** Cella della griglia: riga e colonna, a partire da 0. */
data class Position(val row: Int, val col: Int) {
    /** Cella adiacente nella direzione [dir]; può cadere fuori dalla griglia. */
    fun neighbor(dir: Direction): Position = Position(row + dir.dRow, col + dir.dCol)
}
