package com.kotlin.mNative.activity.home.view

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test fun startsTitledWithTheAppName() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Home Pages", activity.title)
        assertEquals("Home Pages", activity.supportActionBar!!.title)
    }
}
