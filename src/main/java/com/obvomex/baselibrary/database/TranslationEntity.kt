package com.obvomex.baselibrary.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// One row per text and target language, so a REPLACE insert overwrites an older translation.
@Entity(
    tableName = "translation_cache",
    indices = [Index(value = ["originalTextId", "targetLang"], unique = true)]
)
/**
 * originalTextId holds an OriginalTextEntity id by value. No foreign key is declared, so Room does
 * not enforce it.
 */
data class TranslationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val originalTextId: Long,
    val targetLang: String,
    val translatedText: String
)
