/*
 * Declares an empty class; it carries no fields, methods or state.
 */
package com.obvomex.baselibrary.model

class AMSColorModel
