package app.fenralix.android.network.response.settingsResponse

data class HomeScreenSettings(
    var header: HomeScreenHeader? = null,
    // Each section as the settings give it, with "position", "identifier", "title" and "layout".
    var sections: ArrayList<Map<String, Any?>>? = null
) {
    /**
     * Header items of the home screen, each with a position that may be null.
     */
    data class HomeScreenHeader(
        var items: ArrayList<HomeScreenHeaderItem>? = null
    ) {
        data class HomeScreenHeaderItem(
            var position: Int? = null
        )
    }
}
