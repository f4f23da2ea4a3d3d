package repository

import core.Repository

class MyOrdersRepository : Repository
