package agesignals

/**
 * No verification is needed or age signals are unavailable: the splash goes on.
 */
object AgeSignalsFallback : SplashGate()
