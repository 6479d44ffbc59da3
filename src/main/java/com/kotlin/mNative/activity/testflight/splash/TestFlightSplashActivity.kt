package com.kotlin.mNative.activity.testflight.splash

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.R

/** The first screen of an app opened for testing before release: the app's id. */
class TestFlightSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = getSharedPreferences("test_flight", MODE_PRIVATE).getString("appId", "")
        setContentView(TextView(this).apply { text = getString(R.string.test_flight, app) })
    }
}
