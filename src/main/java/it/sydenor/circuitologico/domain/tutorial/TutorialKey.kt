package it.sydenor.circuitologico.domain.tutorial

/**
 * Contextual tutorials shown the first time a player encounters a piece
 * of mechanics. Seen keys are tracked by [TutorialRepository].
 */
enum class TutorialKey {
    /**
     * Picker priority comes from TutorialPicker's list, not from this declaration order.
     */
    FIRST_DRAG,
    WALL,
    FUSE_T,
    FUSE_CROSS,
    SWITCH,
    SOFT_HINT,
}
