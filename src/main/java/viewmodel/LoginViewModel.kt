package viewmodel

import androidx.lifecycle.ViewModel
import repository.LoginRepository

class LoginViewModel(val repository: LoginRepository) : ViewModel()
