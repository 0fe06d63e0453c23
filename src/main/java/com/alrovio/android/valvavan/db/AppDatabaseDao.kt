/*
 * Gives the app a single Room database with one CityEntity table, built on first request and
 * reused afterwards.
 */
package com.alrovio.android.valvavan.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [CityEntity::class], version = 1, exportSchema = false)
abstract class AppDatabaseDao:RoomDatabase(){
    /** 缓存 */
    abstract fun cityDao(): CityDao


    companion object {
        const val DB_NAME = "valvavan"

        @Volatile
        private var instance: AppDatabaseDao? = null

        fun getInstance(context: Context): AppDatabaseDao{
            // The lock-free read, then a second read inside synchronized, means racing callers
            // build only one database, and the volatile field makes the built instance visible to
            // other threads.
            return instance ?: synchronized(this) {
                instance
                    ?: Room.databaseBuilder(
                        context,
                        AppDatabaseDao::class.java,
                        DB_NAME
                    )
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration().build().also { instance = it }
            }
        }
    }
}
