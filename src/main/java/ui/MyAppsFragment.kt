/*
 * Shows app names in a ListView fed by a PagingDataPresenter. onViewCreated gives the view model
 * an API interface and this fragment, then collects its apps flow into the presenter. Each paging
 * event calls notifyDataSetChanged, and the adapter reads its items through the presenter. The
 * message of a failed refresh appears above the list. onDestroyView clears the fragment reference.
 */
package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import app.fenralix.android.network.ApiInterface
import app.flow.ApiClientFactory
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import viewmodel.MyAppsViewModel

class MyAppsFragment : Fragment() {
    /**
     * viewModels() scopes the view model to this fragment, so it outlives a configuration change.
     */
    val amsApp: MyAppsViewModel by viewModels()
    lateinit var errorText: TextView
    lateinit var appsList: ListView

    // Reading an item near the end of the loaded pages makes the pager load the next page.
    val apps = object : PagingDataPresenter<JsonObject>() {
        // Any event redraws the whole list. appsList is already set when this runs, because events
        // only come after onViewCreated starts collecting.
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<JsonObject>) =
            (appsList.adapter as BaseAdapter).notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        errorText = TextView(context)
        appsList = ListView(context)
        appsList.adapter = object : BaseAdapter() {
            // The size includes placeholders. apps[position] is null for those, so their rows show
            // no text.
            override fun getCount() = apps.size
            override fun getItem(position: Int) = apps[position]
            override fun getItemId(position: Int) = position.toLong()
            // A recycled row is reused. The TextView cast holds because getView only ever creates
            // TextViews.
            override fun getView(position: Int, view: View?, parent: ViewGroup) =
                ((view ?: TextView(context)) as TextView).apply { text = apps[position]?.get("name")?.asString }
        }
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(errorText)
        root.addView(appsList)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        amsApp.adminInterface = ApiClientFactory.buildApi(ApiInterface::class.java)
        amsApp.fragment = this
        // Only refresh errors are shown, and the text goes back to empty when the refresh state is
        // not an error.
        apps.addLoadStateListener { errorText.text = (it.refresh as? LoadState.Error)?.error?.message.orEmpty() }
        // collectLatest stops feeding the previous PagingData when a new one arrives.
        viewLifecycleOwner.lifecycleScope.launch { amsApp.apps.collectLatest { apps.collectFrom(it) } }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model stops pointing at this fragment once its view is gone.
        amsApp.fragment = null
    }
}
