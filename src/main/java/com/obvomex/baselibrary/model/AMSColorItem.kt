/*
 * Declares an empty class with no constructor parameters or members.
 */
package com.obvomex.baselibrary.model

class AMSColorItem
