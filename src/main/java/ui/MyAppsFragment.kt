package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.fenralix.android.network.ApiInterface
import app.flow.ApiClientFactory
import viewmodel.MyAppsViewModel

class MyAppsFragment : Fragment() {
    val amsApp: MyAppsViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        amsApp.adminInterface = ApiClientFactory.buildApi(ApiInterface::class.java)
        amsApp.fragment = this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        amsApp.fragment = null
    }
}
