package app.fenralix.android.network

/**
 * Held by every BaseFragment; the API services themselves are built by app.flow.ApiClientFactory.
 */
class RemoteDataSource
