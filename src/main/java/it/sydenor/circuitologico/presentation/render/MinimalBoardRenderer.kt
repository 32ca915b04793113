/*
 * Holds the minimal renderer and draws a RenderModel on a Compose Canvas in layered passes:
 * background, grid, walls, cables, nodes, then violation highlights. MinimalBoardRenderer keeps
 * the last submitted model in observable state, and the renderer overload of MinimalBoard reads
 * that state so each submit recomposes the board. The model overload does the drawing and draws
 * nothing for a null model. Later passes paint over earlier ones, so the pass order decides what
 * stays visible.
 */
package it.sydenor.circuitologico.presentation.render

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.rememberTextMeasurer

import it.sydenor.circuitologico.domain.model.CellType

/**
 * Renderer modalità **minimale**: conserva il [RenderModel] sottomesso in uno
 * stato osservabile, svuotato alla chiusura.
 */
class MinimalBoardRenderer : BoardRenderer {

    override val mode: GraphicsMode = GraphicsMode.MINIMAL

    /**
     * Compose state, so a composable that reads state.value runs again whenever submit or onDetach
     * replaces the model.
     */
    private val _state = mutableStateOf<RenderModel?>(null)
    val state: State<RenderModel?> get() = _state

    override fun submit(model: RenderModel) {
        _state.value = model
    }

    /**
     * Setting null makes MinimalBoard return before emitting its Canvas, so the board disappears.
     */
    override fun onDetach() {
        _state.value = null
    }

    override fun onAttach() {}
}

@Composable
fun MinimalBoard(renderer: MinimalBoardRenderer, modifier: Modifier = Modifier) {
    // Reading value here subscribes this composable to the renderer's state.
    MinimalBoard(renderer.state.value, modifier)
}

@Composable
fun MinimalBoard(model: RenderModel?, modifier: Modifier = Modifier) {
    // With no model no Canvas is emitted at all, so the modifier, including any drag input
    // attached to it, is not applied either.
    if (model == null) return
    val measurer = rememberTextMeasurer()

    Canvas(modifier = modifier) {
        drawMinimalBoard(model, measurer)
    }
}

private fun DrawScope.drawMinimalBoard(model: RenderModel, measurer: TextMeasurer) {
    // The layout maps grid coordinates to pixels from the canvas size and grid dimensions; cell is
    // the pixel side of one square cell.
    val layout = BoardLayout.fit(size, model.width, model.height)
    val cell = layout.cellSize

    drawRect(
        color = MinimalPalette.Background,
        topLeft = Offset(layout.originX, layout.originY),
        size = Size(layout.boardWidth, layout.boardHeight)
    )

    // The range is inclusive, so height 5 gives 6 horizontal lines bounding 5 rows.
    for (r in 0..model.height) {
        val y = layout.originY + r * cell
        drawLine(
            color = MinimalPalette.GridLine,
            start = Offset(layout.originX, y),
            end = Offset(layout.originX + layout.boardWidth, y),
            strokeWidth = 1f
        )
    }

    // Same inclusive range: width + 1 vertical lines.
    for (c in 0..model.width) {
        val x = layout.originX + c * cell
        drawLine(
            color = MinimalPalette.GridLine,
            start = Offset(x, layout.originY),
            end = Offset(x, layout.originY + layout.boardHeight),
            strokeWidth = 1f
        )
    }

    // Walls are filled before cables and nodes so those are drawn on top.
    for (cellVisual in model.cells) {
        if (cellVisual.type is CellType.Wall) {
            val origin = layout.cellOrigin(cellVisual.position)
            drawRect(
                color = MinimalPalette.Wall,
                topLeft = origin,
                size = Size(cell, cell)
            )
        }
    }

    // The stroke scales with the cell: a 100 px cell gives a 12 px cable.
    val cableWidth = cell * 0.12f
    for (cellVisual in model.cells) {
        if (cellVisual.activeDirs.isEmpty()) continue
        val center = layout.cellCenter(cellVisual.position)

        // Each active direction draws only half a segment, from the centre to the cell edge; two
        // adjacent cells that both list their shared direction meet at that edge. With cell 100, a
        // direction with dCol 1 and dRow 0 ends 50 px right of the centre.
        for (dir in cellVisual.activeDirs) {
            val end = Offset(
                x = center.x + dir.dCol * cell / 2f,
                y = center.y + dir.dRow * cell / 2f
            )
            drawLine(
                color = MinimalPalette.Cable,
                start = center,
                end = end,
                strokeWidth = cableWidth,
                cap = StrokeCap.Round
            )
        }
    }

    // The radius is 32% of the cell, so a node spans 64% of it: 64 px in a 100 px cell.
    val nodeRadius = cell * 0.32f

    // Nodes are drawn after cables, so the cable halves appear to start under the node.
    for (cellVisual in model.cells) {
        val center = layout.cellCenter(cellVisual.position)
        when (val type = cellVisual.type) {
            is CellType.Fuse -> {
                drawCircle(
                    color = MinimalPalette.FuseFill,
                    radius = nodeRadius,
                    center = center
                )
                drawCircle(
                    color = MinimalPalette.FuseStroke,
                    radius = nodeRadius,
                    center = center,
                    style = Stroke(width = cell * 0.06f)
                )
                // A displayed value takes precedence; only when it is null is the fuse's required
                // degree shown.
                val value = cellVisual.displayedFuseValue ?: type.requiredDegree
                drawCenteredText(measurer, value.toString(), center, cell * 0.42f, MinimalPalette.Text)
            }
            is CellType.Generator -> {
                drawCircle(
                    color = MinimalPalette.Endpoint,
                    radius = nodeRadius,
                    center = center
                )
                drawCenteredText(measurer, "G", center, cell * 0.38f, MinimalPalette.EndpointText)
            }
            is CellType.Load -> {
                // The square has side 2 × nodeRadius, centred on the cell like the circles.
                drawRect(
                    color = MinimalPalette.Endpoint,
                    topLeft = Offset(center.x - nodeRadius, center.y - nodeRadius),
                    size = Size(nodeRadius * 2f, nodeRadius * 2f)
                )
                drawCenteredText(measurer, "C", center, cell * 0.38f, MinimalPalette.EndpointText)
            }
            is CellType.Switch -> {
                // A diamond whose four vertices lie at nodeRadius above, right, below and left of
                // the centre.
                val path = Path().apply {
                    moveTo(center.x, center.y - nodeRadius)
                    lineTo(center.x + nodeRadius, center.y)
                    lineTo(center.x, center.y + nodeRadius)
                    lineTo(center.x - nodeRadius, center.y)
                    close()
                }
                // Filled first, then outlined with a stroke of 6% of the cell.
                drawPath(path = path, color = MinimalPalette.FuseFill)
                drawPath(path = path, color = MinimalPalette.Switch, style = Stroke(width = cell * 0.06f))
            }
            else -> Unit
        }
    }

    // The violation overlay is drawn last so it covers walls, cables and nodes: a filled glow,
    // then a border.
    for (cellVisual in model.cells) {
        if (!cellVisual.violating) continue
        val origin = layout.cellOrigin(cellVisual.position)
        drawRect(
            color = MinimalPalette.ViolationGlow,
            topLeft = origin,
            size = Size(cell, cell)
        )
        drawRect(
            color = MinimalPalette.Violation,
            topLeft = origin,
            size = Size(cell, cell),
            style = Stroke(width = cell * 0.06f)
        )
    }
}

/**
 * Text is drawn through the platform canvas with an Android Paint, which is built anew on every
 * call.
 */
private fun DrawScope.drawCenteredText(
    measurer: TextMeasurer,
    text: String,
    center: Offset,
    pxSize: Float,
    color: Color
) {
    // CENTER alignment centres the text horizontally on center.x. Ascent is negative and descent
    // positive, so with ascent -30 and descent 8 the baseline goes 11 px below the centre.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color.toArgb()
        textSize = pxSize
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }
    // Center vertically on the given point (drawText y is the baseline)
    val y = center.y - (paint.descent() + paint.ascent()) / 2f
    drawContext.canvas.nativeCanvas.drawText(text, center.x, y, paint)
}
