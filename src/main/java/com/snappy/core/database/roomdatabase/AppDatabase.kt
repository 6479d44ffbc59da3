/*
 * Opens the app's SQLite database through Room, as one shared instance per process. AppDatabase
 * gives callers the two DAOs and a lazily built singleton. Room's builder finds AppDatabase_Impl
 * by its name, and that class supplies the schema's create and drop statements, the open helper,
 * an invalidation tracker over the three tables, and the clearing of every table.
 */
package com.snappy.core.database.roomdatabase

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.snappy.core.database.dao.CoreUserInfoDao
import com.snappy.core.database.dao.CoreUserInfoDao_Impl
import com.snappy.core.database.dao.NftFavouriteDao

/** The app's database: table_flashCard holds the flash cards a user has learned, per page; core_user_info the users signed up here; nft_favourite the favourite NFT assets. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun userInfoDao(): CoreUserInfoDao

    fun nftFavouriteDao() = NftFavouriteDao(this)

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        // The volatile field is read without the lock and then again inside it, so two threads
        // starting together still build only one database. The application context is used so that
        // no activity is held by the singleton.
        fun get(context: Context): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app.db").build().also { instance = it }
        }
    }
}

/** Written by hand in place of Room's compiler: the schema and its creation. */
class AppDatabase_Impl : AppDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // This is schema version 1, and the same identity hash is passed to RoomOpenHelper as both
        // the current and the legacy hash.
        val delegate = object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS table_flashCard (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, flash_card_page_identifier_id TEXT NOT NULL, card TEXT NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS nft_favourite (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, assetJson TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS core_user_info (userId TEXT PRIMARY KEY NOT NULL, userName TEXT, userEmail TEXT, userProfileImage TEXT)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS table_flashCard")
                db.execSQL("DROP TABLE IF EXISTS core_user_info")
                db.execSQL("DROP TABLE IF EXISTS nft_favourite")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            // Storing the opened database and starting the tracker here lets the tracker watch the
            // tables named in createInvalidationTracker.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
            .callback(RoomOpenHelper(config, delegate, "app-db-1", "app-db-1")).build())
    }

    /**
     * One DAO is kept per database and made on the first call.
     */
    private val userInfoDao by lazy { CoreUserInfoDao_Impl(this) }

    override fun userInfoDao(): CoreUserInfoDao = userInfoDao

    /**
     * The tracked tables are the three created in createAllTables.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, "table_flashCard", "core_user_info", "nft_favourite")

    /**
     * Each table's rows are deleted, but the tables themselves stay.
     */
    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM table_flashCard")
        openHelper.writableDatabase.execSQL("DELETE FROM core_user_info")
        openHelper.writableDatabase.execSQL("DELETE FROM nft_favourite")
    }
}
