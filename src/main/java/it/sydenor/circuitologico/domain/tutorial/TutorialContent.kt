package it.sydenor.circuitologico.domain.tutorial

/**
 * Modal-tutorial strings keyed by [TutorialKey].
 */
data class TutorialContent(
    val key: TutorialKey,
    val title: String,
    val body: String,
)
