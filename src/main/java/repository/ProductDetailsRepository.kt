package repository

import core.Repository

class ProductDetailsRepository : Repository
