package core

/**
 * Common type of the data sources a screen hands to its view model through ViewModelFactory.
 */
interface Repository
