package it.sydenor.circuitologico.data

import it.sydenor.circuitologico.data.network.CellDto
import it.sydenor.circuitologico.data.network.LevelDefinitionDto
import it.sydenor.circuitologico.data.network.PositionDto
import it.sydenor.circuitologico.data.network.toDomain
import it.sydenor.circuitologico.data.network.toDto
import it.sydenor.circuitologico.domain.level
import it.sydenor.circuitologico.domain.model.CellType
import it.sydenor.circuitologico.domain.p
import it.sydenor.circuitologico.domain.wired
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class DtoConversionTest {
    private val def = level(
        3, 2, p(0, 0), p(1, 2),
        p(0, 1) to CellType.Wall,
        p(0, 2) to CellType.Fuse(3),
        p(1, 1) to CellType.Switch(p(0, 2)),
    )

    private fun dto(vararg cells: CellDto) =
        LevelDefinitionDto("l", 3, 2, cells.toList(), PositionDto(0, 0), PositionDto(1, 2), 1_000)

    @Test
    fun levelDefinitionRoundTripsThroughTheDto() {
        val dto = def.toDto()
        // generator and load travel only as positions
        assertEquals(setOf("WALL", "FUSE", "SWITCH"), dto.cells.map { it.type }.toSet())
        assertEquals(3, dto.cells.size)
        assertEquals(def, dto.toDomain())
    }

    @Test
    fun toDomainRejectsMalformedCellsAndLetsEndpointsWin() {
        assertThrows(IllegalStateException::class.java) { dto(CellDto(0, 1, "LAVA")).toDomain() }
        assertThrows(IllegalArgumentException::class.java) { dto(CellDto(0, 1, "FUSE")).toDomain() }
        assertThrows(IllegalArgumentException::class.java) { dto(CellDto(0, 1, "SWITCH")).toDomain() }
        val clash = dto(CellDto(0, 0, "WALL"), CellDto(1, 2, "FUSE", degree = 2)).toDomain()
        assertEquals(CellType.Generator, clash.cellAt(p(0, 0)))
        assertEquals(CellType.Load, clash.cellAt(p(1, 2)))
    }

    @Test
    fun boardStateRoundTripsAndRejectsUnknownDirections() {
        val state = wired(def, listOf(p(0, 0), p(1, 0), p(1, 1), p(1, 2)))
        assertEquals(state.snapshot(), BoardStateDto.fromDomain(state).toDomain().snapshot())
        val bad = BoardStateDto(listOf(CellEdgesDto(0, 0, listOf("NORTH"))))
        assertThrows(IllegalArgumentException::class.java) { bad.toDomain() }
    }

    @Test
    fun jsonLeavesOutNullDegreeAndLinkedFuseAndReadsThemBackAsNull() {
        val dto = def.toDto()
        val json = Json.encodeToString(LevelDefinitionDto.serializer(), dto)
        assertEquals(dto, Json.decodeFromString(LevelDefinitionDto.serializer(), json))
        assertFalse(json.contains("null"))
        assertTrue(json.contains("\"degree\":3"))
        val wall = Json.decodeFromString(CellDto.serializer(), """{"row":0,"col":1,"type":"WALL"}""")
        assertNull(wall.degree)
        assertNull(wall.linkedFuse)
        assertEquals("""{"row":0,"col":1,"type":"WALL"}""", Json.encodeToString(CellDto.serializer(), wall))
    }
}
