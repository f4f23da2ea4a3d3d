/*
 * Room table of source texts with their language; an id of 0 lets Room generate the key on insert.
 */
package com.obvomex.baselibrary.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "original_text")
data class OriginalTextEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val text: String,
    val sourceLang: String
)
