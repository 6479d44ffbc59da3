package com.snappy.core.database.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.snappy.core.database.entitiy.NFTFavouriteEntity

/** Written by hand in place of Room's compiler; it writes straight through the open helper, so a click may call it. */
class NftFavouriteDao(private val database: RoomDatabase) {
    /** The new row's id. */
    fun insert(entity: NFTFavouriteEntity) = database.openHelper.writableDatabase
        .insert("nft_favourite", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply { put("assetJson", entity.assetJson) })

    /** How many rows went. */
    fun deleteById(id: Int) = database.openHelper.writableDatabase.delete("nft_favourite", "id = ?", arrayOf(id))

    /** Each row's id and asset JSON. */
    fun all() = database.openHelper.readableDatabase.query("SELECT id, assetJson FROM nft_favourite")
        .use { c -> List(c.count) { c.moveToNext(); c.getLong(0) to c.getString(1) } }
}
