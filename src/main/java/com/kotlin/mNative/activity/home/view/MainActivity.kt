package com.kotlin.mNative.activity.home.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.app.catholicsaintsandfeastsy.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
