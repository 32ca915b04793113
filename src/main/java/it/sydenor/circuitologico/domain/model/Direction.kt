package it.sydenor.circuitologico.domain.model

/**
 * Le quattro direzioni della griglia, con lo spostamento di riga e colonna.
 * I nomi sono il wire format di BoardStateDto.
 */
enum class Direction(val dRow: Int, val dCol: Int) {
    UP(-1, 0),
    DOWN(1, 0),
    LEFT(0, -1),
    RIGHT(0, 1);

    fun opposite(): Direction = when (this) {
        UP -> DOWN
        DOWN -> UP
        LEFT -> RIGHT
        RIGHT -> LEFT
    }
}
