package agesignals

/**
 * Play asks for an age verification: the splash shows the verification sheet.
 */
object GateOpened : SplashGate()
