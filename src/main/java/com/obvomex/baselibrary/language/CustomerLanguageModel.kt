/*
 * Selectable language entry with a display code and a system code; only isChecked can change, and
 * it starts false.
 */
package com.obvomex.baselibrary.language

data class CustomerLanguageModel(
    val name: String,
    val title: String,
    val code:String,
    val systemCode:String,
    var isChecked: Boolean = false)
