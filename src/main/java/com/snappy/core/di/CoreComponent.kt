package com.snappy.core.di

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** What the app's parts share: Retrofit for the REST server, whose base URL is the system property api.url; answers come on the main thread. */
open class CoreComponent {
    private val retrofit by lazy {
        Retrofit.Builder().baseUrl(System.getProperty("api.url") ?: "https://classroom.googleapis.com/")
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }.build()
    }

    open fun retrofit(): Retrofit? = retrofit
}
