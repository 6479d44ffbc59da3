/*
 * Lists the apps a tester may try. The activity takes the e-mail and the app list from the intent
 * that started it, shows the e-mail as its title, and puts each app's name on its own line in one
 * padded TextView.
 */
package com.kotlin.mNative.activity.testflight.applisting

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.kotlin.mNative.activity.testflight.applisting.model.TestFlightAppListItem

/** The apps that "test_flight_user_email" may test ("test_flight_app_list"). */
class TestFlightAppListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("test_flight_user_email")
        // A missing list becomes empty, so the screen shows no names instead of failing.
        val apps = intent.getParcelableArrayListExtra<TestFlightAppListItem>("test_flight_app_list").orEmpty()
        setContentView(TextView(this).apply { text = apps.joinToString("\n") { it.appName.orEmpty() }; setPadding(32, 32, 32, 32) })
    }
}
