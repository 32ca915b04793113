/*
 * Converts level definitions between the domain model and a serializable transfer form. Going out,
 * only walls, fuses and switches become tagged cell entries, while generator and load travel as
 * separate positions. Coming back, tags are parsed into cell types and the generator and load are
 * written into the same cell map.
 */
package it.sydenor.circuitologico.data.network

import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.model.LevelDefinition
import it.sydenor.circuitologico.domain.model.Position
import kotlinx.serialization.Serializable

@Serializable
data class LevelDefinitionDto(
    val id: String,
    val width: Int,
    val height: Int,
    val cells: List<CellDto>,
    val generator: PositionDto,
    val load: PositionDto,
    val optimalTimeMs: Long,
)

fun Position.toDto() = PositionDto(row, col)
fun PositionDto.toDomain() = Position(row, col)

fun LevelDefinition.toDto(): LevelDefinitionDto {
    /**
     * mapNotNull drops the null branch, so the cell list can be shorter than specialCells.
     */
    val cellDtos = specialCells.mapNotNull { (pos, type) ->
        when (type) {
            is CellType.Wall   -> CellDto(pos.row, pos.col, "WALL")
            is CellType.Fuse   -> CellDto(pos.row, pos.col, "FUSE", type.requiredDegree)
            is CellType.Switch -> CellDto(pos.row, pos.col, "SWITCH", linkedFuse = type.linkedFuse.toDto())
            else               -> null   // Generator/Load e gli altri tipi non vanno nella lista
        }
    }
    return LevelDefinitionDto(id, width, height, cellDtos, generator.toDto(), load.toDto(), optimalTimeMs)
}

fun LevelDefinitionDto.toDomain(): LevelDefinition {
    val cells = hashMapOf<Position, CellType>()

    // associate keeps the last entry for a repeated position; an unknown tag, a FUSE without
    // degree or a SWITCH without linkedFuse throws and aborts the whole conversion.
    cells.putAll(this.cells.associate { dto ->
        val pos = Position(dto.row, dto.col)
        val type: CellType = when (dto.type) {
            "WALL"   -> CellType.Wall
            "FUSE"   -> CellType.Fuse(requireNotNull(dto.degree) { "FUSE senza degree" })
            "SWITCH" -> CellType.Switch(requireNotNull(dto.linkedFuse) { "SWITCH senza linkedFuse" }.toDomain())
            else     -> error("Tipo cella sconosciuto: ${dto.type}")
        }
        pos to type
    })

    // Written after the listed cells, so these replace any cell at the same position; if generator
    // and load coincide, Load wins.
    cells[generator.toDomain()] = CellType.Generator
    cells[load.toDomain()]      = CellType.Load

    return LevelDefinition(
        id           = id,
        width        = width,
        height       = height,
        specialCells = cells,
        generator    = generator.toDomain(),
        load         = load.toDomain(),
        optimalTimeMs = optimalTimeMs,
    )
}
