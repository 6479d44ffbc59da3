/*
 * Holds app-wide objects: the manifest parsed from assets on first use, one CoreComponent, and the
 * signed-in user as LiveData. They are reached through the static instance set in onCreate.
 */
package com.kotlin

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.snappy.core.database.entitiy.core.CoreUserInfo
import com.snappy.core.di.CoreComponent
import com.snappy.core.globalmodel.BaseData

class AppyApplication : Application() {
    /**
     * Parsed once, on first access, from assets/manifest.json; use closes the reader.
     */
    val manifestData: BaseData by lazy {
        assets.open("manifest.json").reader().use { Gson().fromJson(it, BaseData::class.java) }
    }

    val coreComponent = CoreComponent()
    /** The signed-in user, none until the login. */
    val userInfo = MutableLiveData<CoreUserInfo?>()

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Reading it before onCreate has run throws, because it is lateinit.
         */
        lateinit var instance: AppyApplication

        /** Hands the value to the callback. */
        fun invokeCallback(value: Any?, callback: (Any?) -> Any?) {
            callback(value)
        }
    }
}
