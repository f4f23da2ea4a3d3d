/*
 * Room database over the source-text and translation tables. getInstance opens it once and returns
 * the same object afterwards.
 */
package com.obvomex.baselibrary.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [OriginalTextEntity::class, TranslationEntity::class],
    version = 1,
    exportSchema = false
)
abstract class TranslationDatabase : RoomDatabase() {
    abstract fun translationDao(): TranslationDao

    companion object {
        @Volatile
        private var instance: TranslationDatabase? = null

        fun getInstance(context: Context): TranslationDatabase =
            instance ?: synchronized(this) {
                // The application context keeps a passed-in activity from being held by the
                // singleton.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    TranslationDatabase::class.java,
                    "translation_cache.db"
                ).build().also { instance = it }
            }
    }
}
