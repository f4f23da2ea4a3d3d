package ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.room.j_2
import androidx.viewbinding.ViewBinding
import base.BaseFragment
import repository.ProfileRepository
import viewmodel.ProfileViewModel

open class ProfileFragment : BaseFragment<ProfileViewModel, ViewBinding, ProfileRepository>() {

    val accountViewModel: ProfileViewModel
        get() = viewModel

    override fun getViewModelClass(): Class<ProfileViewModel> = ProfileViewModel::class.java

    override fun createRepository(): ProfileRepository = ProfileRepository()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val logoutButton = Button(inflater.context)
        logoutButton.text = "Logout"
        logoutButton.setOnClickListener { j_2(this, 17).invoke() }
        return ViewBinding { logoutButton }
    }
}
