package agesignals

/**
 * Outcome of the age-signals check that the splash waits for.
 */
sealed class SplashGate
