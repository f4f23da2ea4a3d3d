package repository

import core.Repository

class ProfileRepository : Repository
