package util

object LayoutState {

    // There is no BuildConfig in this build; the app runs as a release build
    val isDebugBuild: Boolean = false

    /**
     * Set when the start applies a right-to-left default language.
     */
    var isRtl: Boolean = false
}
