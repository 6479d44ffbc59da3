package com.kotlin.mNative.activity.testflight.splash

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.R

/** The first screen of an app opened for testing before release. */
class TestFlightSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.test_flight) })
    }
}
