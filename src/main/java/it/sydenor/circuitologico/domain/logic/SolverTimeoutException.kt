package it.sydenor.circuitologico.domain.logic

/** Thrown when the backtracking solver's deadline is exceeded. */
class SolverTimeoutException : RuntimeException("BacktrackingSolver deadline exceeded")
