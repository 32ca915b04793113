/*
 * Maps each TutorialKey to its fixed Italian title and body; because the when is exhaustive over
 * the enum, adding a key fails compilation until a branch is added here.
 */
package it.sydenor.circuitologico.domain.tutorial

/**
 * Static copy for each tutorial.
 */
object TutorialCatalog {
    /**
     * Builds a new TutorialContent on each call, and the returned key always equals the argument.
     */
    fun get(key: TutorialKey): TutorialContent =
        when (key) {
            // TutorialPicker offers this key for any level until it is seen, so it is usually the
            // first text a player reads.
            TutorialKey.FIRST_DRAG -> TutorialContent(
                key = key,
                title = "Come si gioca",
                body = "Trascina il dito da una cella alla cella adiacente per accendere " +
                    "il cavo che le unisce. Trascina di nuovo nella stessa direzione per " +
                    "spegnerlo. Connetti il generatore (G) al carico (C) rispettando il " +
                    "numero scritto su ogni fusibile: dice quanti cavi devono toccarlo.",
            )
            // TutorialPicker offers this once a level contains a Wall cell.
            TutorialKey.WALL -> TutorialContent(
                key = key,
                title = "I muri",
                body = "Le celle nere sono ostacoli. Nessun cavo può attraversarle né " +
                    "toccarle: il percorso deve aggirarle.",
            )
            // Offered when a level has a Fuse whose requiredDegree is 3.
            TutorialKey.FUSE_T -> TutorialContent(
                key = key,
                title = "Le giunzioni a T",
                body = "Quando un fusibile mostra 3, esattamente tre dei suoi quattro " +
                    "lati devono essere cablati. Quale lato lasciare libero è parte del " +
                    "puzzle.",
            )
            // Offered when a level has a Fuse whose requiredDegree is 4.
            TutorialKey.FUSE_CROSS -> TutorialContent(
                key = key,
                title = "Gli incroci",
                body = "Un fusibile con 4 è un incrocio completo: tutti e quattro i lati " +
                    "devono essere cablati. Significa quasi sempre che lì si sovrappongono " +
                    "due percorsi indipendenti.",
            )
            // The degree cycle written here is text only; nothing in this object checks it against
            // how switches behave in play.
            TutorialKey.SWITCH -> TutorialContent(
                key = key,
                title = "Gli interruttori",
                body = "Un interruttore (diamante) modifica il grado del fusibile a cui " +
                    "è collegato. Ogni volta che un cavo lo attraversa (entra da un lato " +
                    "ed esce dall'altro), il numero sul fusibile cambia: " +
                    "4 → 3 → 2 → 1 → 4.",
            )
            // Offered through pickForHint rather than per level, and the text states the cost as
            // losing the Purezza star.
            TutorialKey.SOFT_HINT -> TutorialContent(
                key = key,
                title = "Il pulsante Hint",
                body = "Le celle evidenziate in rosso violano una regola nello stato " +
                    "attuale. Costo del pulsante: perdi la stella della Purezza per " +
                    "questo livello. Premilo solo se sei davvero bloccato.",
            )
        }
}
