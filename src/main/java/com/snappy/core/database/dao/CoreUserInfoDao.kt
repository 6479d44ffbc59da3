/*
 * Stores a CoreUserInfo in core_user_info. The interface offers insert, and the implementation
 * binds the user's four columns into an INSERT OR REPLACE statement that runs inside a
 * transaction.
 */
package com.snappy.core.database.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.snappy.core.database.entitiy.core.CoreUserInfo

interface CoreUserInfoDao {
    /** Keeps the user, replacing one with the same id. */
    fun insert(user: CoreUserInfo)
}

/** Written by hand in place of Room's compiler. */
class CoreUserInfoDao_Impl(private val database: RoomDatabase) : CoreUserInfoDao {
    private val insertion = object : EntityInsertionAdapter<CoreUserInfo>(database) {
        override fun createQuery() = "INSERT OR REPLACE INTO core_user_info (userId, userName, userEmail, userProfileImage) VALUES (?, ?, ?, ?)"

        override fun bind(statement: SupportSQLiteStatement, user: CoreUserInfo) {
            // SQLite parameters count from 1, so value i binds to index i + 1; for example,
            // userEmail at i = 2 binds to parameter 3. A null value binds SQL NULL.
            listOf(user.userId, user.userName, user.userEmail, user.userProfileImage).forEachIndexed { i, value ->
                if (value == null) statement.bindNull(i + 1) else statement.bindString(i + 1, value)
            }
        }
    }

    override fun insert(user: CoreUserInfo) {
        // The transaction commits only if insert returns normally. An exception skips
        // setTransactionSuccessful, and endTransaction then rolls the write back.
        database.beginTransaction()
        try {
            insertion.insert(user)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
