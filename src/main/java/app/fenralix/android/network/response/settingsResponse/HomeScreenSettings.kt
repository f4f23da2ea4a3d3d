package app.fenralix.android.network.response.settingsResponse

data class HomeScreenSettings(
    var header: HomeScreenHeader? = null
) {
    data class HomeScreenHeader(
        var items: ArrayList<HomeScreenHeaderItem>? = null
    ) {
        data class HomeScreenHeaderItem(
            var position: Int? = null
        )
    }
}
