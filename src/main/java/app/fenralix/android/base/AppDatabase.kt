/*
 * Declares the Room database over the eight cached tables and hands out one shared instance per
 * process. Object and list columns pass through EntityConverters. The schema stays at version 1
 * and is not exported, and Room throws when an on-device schema no longer matches its version.
 */
package app.fenralix.android.base

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.fenralix.android.dao.CommonDao
import app.fenralix.android.entity.AttributesEntity
import app.fenralix.android.entity.BookmarkEntity
import app.fenralix.android.entity.CategoryEntity
import app.fenralix.android.entity.EntityConverters
import app.fenralix.android.entity.PageDetailsEntity
import app.fenralix.android.entity.PagesEntity
import app.fenralix.android.entity.PostDetailsEntity
import app.fenralix.android.entity.PostsEntity
import app.fenralix.android.entity.TagsEntity

@Database(
    entities = [
        TagsEntity::class, PostsEntity::class, PostDetailsEntity::class, CategoryEntity::class,
        AttributesEntity::class, PagesEntity::class, BookmarkEntity::class, PageDetailsEntity::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(EntityConverters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun commonDao(): CommonDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking. The volatile read skips the lock once the database exists, and
         * the second check inside synchronized stops two threads that both saw null from each
         * building one. Using the application context keeps any activity from being held by the
         * singleton.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app_database")
                    .build().also { instance = it }
            }
    }
}
