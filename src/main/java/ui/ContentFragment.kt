package ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.room.j_2
import androidx.viewbinding.ViewBinding
import base.BaseFragment
import repository.ProductDetailsRepository
import viewmodel.ProductDetailsViewModel

class ContentFragment : BaseFragment<ProductDetailsViewModel, ViewBinding, ProductDetailsRepository>() {

    override fun getViewModelClass(): Class<ProductDetailsViewModel> = ProductDetailsViewModel::class.java

    override fun createRepository(): ProductDetailsRepository = ProductDetailsRepository()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val refreshButton = Button(inflater.context)
        refreshButton.text = "Refresh"
        refreshButton.setOnClickListener { j_2(this, 12).invoke() }
        return ViewBinding { refreshButton }
    }
}
