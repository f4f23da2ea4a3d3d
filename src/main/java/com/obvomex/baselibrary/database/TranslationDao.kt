/*
 * Room data access for a translation cache, where original_text holds source texts keyed by text
 * and source language, and translation_cache rows link to them by originalTextId and targetLang.
 * Lookups return null on no match, and both inserts replace rows on conflict.
 */
package com.obvomex.baselibrary.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface TranslationDao {
    /**
     * Joins translations to their source row so one call matches text, source and target language;
     * without ORDER BY, LIMIT 1 picks any one match.
     */
    @Transaction
    @Query("""
        SELECT tc.* FROM translation_cache tc
        INNER JOIN original_text ot ON ot.id = tc.originalTextId
        WHERE ot.text = :text 
          AND ot.sourceLang = :source 
          AND tc.targetLang = :target
        LIMIT 1
    """)
    suspend fun getTranslation(text: String, source: String, target: String): TranslationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTranslation(translation: TranslationEntity)

    @Query("""
    SELECT * FROM translation_cache 
    WHERE originalTextId = :originalTextId 
      AND targetLang = :targetLang 
    LIMIT 1
""")
    suspend fun getTranslationByOriginalId(originalTextId: Long, targetLang: String): TranslationEntity?

    @Query("""
    SELECT * FROM original_text 
    WHERE text = :text AND sourceLang = :source
    LIMIT 1
""")
    suspend fun findOriginalText(text: String, source: String): OriginalTextEntity?
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOriginalText(originalText: OriginalTextEntity): Long

    @Transaction
    @Query("""
        SELECT * FROM original_text 
        WHERE text = :text AND sourceLang = :source
        LIMIT 1
    """)
    suspend fun getOriginalText(text: String, source: String): OriginalTextEntity?
}
