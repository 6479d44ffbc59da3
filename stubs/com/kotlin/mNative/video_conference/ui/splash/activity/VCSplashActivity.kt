// Stand-in for the video conference service's screen (the service cannot be had here): it shows the meeting it was
// asked to open, by its page identifier, who joins (the user's name or e-mail) and the owner, nothing more.
package com.kotlin.mNative.video_conference.ui.splash.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.R

class VCSplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val user = intent.getStringExtra("userName") ?: intent.getStringExtra("userEmail")
        setContentView(TextView(this).apply {
            text = getString(R.string.meeting, intent.getStringExtra("video_conference_page_identifier"), user.orEmpty(), intent.getStringExtra("ownerEmail"))
        })
    }
}
