package app.flow

/**
 * Work left pending while the age check runs; SplashResultHandler runs it once the check falls
 * back.
 */
fun interface UpdateCallback {
    /**
     * A single abstract method, so a Kotlin lambda converts to UpdateCallback, as SplashTask case
     * 2 does.
     */
    fun invoke()
}
