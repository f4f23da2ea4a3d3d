/*
 * Pages apps 20 at a time through a Pager whose factory remembers the newest paging source.
 * onRefreshApps invalidates that source, and the Pager then asks the factory for a new one.
 */
package viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import callbacks.TargetDispatchAction
import app.fenralix.android.network.ApiInterface
import data.MyAppsPagingSource

class MyAppsViewModel : ViewModel() {
    lateinit var adminInterface: ApiInterface
    var query = ""
    var fragment: Fragment? = null
    private var pagingSource: MyAppsPagingSource? = null

    // TargetDispatchAction's factory case builds a new paging source for every (re)load.
    val apps = Pager(PagingConfig(pageSize = 20)) {
        (TargetDispatchAction(this, 18).invoke() as MyAppsPagingSource).also { pagingSource = it }
    }.flow

    fun onRefreshApps() {
        // Until the flow is first collected no source exists, so this does nothing.
        pagingSource?.invalidate()
    }
}
