/*
 * Feeds the model adapter's token flow into a splash collector.
 */
package app.flow

import viewmodel.BookmarkAdapter

class FlowCollectTask(private val model: SplashViewModel) {
    suspend fun run() {
        // Throws ClassCastException for any other adapter type.
        val adapter = model.adapter as BookmarkAdapter
        adapter.tokenFlow.collect(SplashTokenFlowCollector(model, 2))
    }
}
