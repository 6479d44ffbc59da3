package com.kotlin

import android.app.Application
import com.google.gson.Gson
import com.snappy.core.di.CoreComponent
import com.snappy.core.globalmodel.BaseData

class AppyApplication : Application() {
    val manifestData: BaseData by lazy {
        assets.open("manifest.json").reader().use { Gson().fromJson(it, BaseData::class.java) }
    }

    val coreComponent = CoreComponent()

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: AppyApplication
    }
}
