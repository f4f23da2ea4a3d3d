package repository

import core.Repository

class LoginRepository : Repository
