/*
 * Declares a repository type with no calls, usable as a Repository.
 */
package repository

import core.Repository

class CartRepository : Repository
