package com.kotlin.mNative.activity.home.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.app.catholicsaintsandfeastsy.R
import com.appypie.chatbot.activity.ChatBotActivity
import com.appypie.livechat.activity.LiveChatActivity
import com.kotlin.AppyApplication
import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.activity.GoogleClassroomHomeActivity
import com.kotlin.mNative.activity.home.fragments.pages.woocommerce.WCHomeActivity
import com.kotlin.mNative.activity.testflight.home.TestFlightEmailActivity
import com.snappy.core.extensions.getHomePage
import com.snappy.core.utils.DragFrameLayout
import unnamed.BaseListFragment
import unnamed.ChatBotTaskRunnable
import unnamed.DexPatchUtils
import unnamed.HostFragment
import unnamed.PageFragmentFactory
import unnamed.currentPageIdentifier

class MainActivity : AppCompatActivity() {
    private val manifestData get() = (application as AppyApplication).manifestData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val dragLayout = findViewById<DragFrameLayout>(R.id.drag_layout)
        val chatBotView = findViewById<View>(R.id.chat_bot_view)
        chatBotView.setOnClickListener { manifestData.home.firstOrNull { it.pageType == "chatbot" }?.let { openPage(it.pageIdentifierBecon) } }
        findViewById<View>(R.id.live_chat_view).setOnClickListener {
            val room = manifestData.home.firstOrNull { it.pageType?.startsWith("livechat") == true } ?: return@setOnClickListener
            startActivity(Intent(this, LiveChatActivity::class.java).putExtra("chatRoomId", room.pageIdentifierBecon))
        }
        // Pages stack up in the container: the page on top shows its title again when the one
        // above it goes, and its type decides which floating view can be dragged.
        supportFragmentManager.addOnBackStackChangedListener {
            val top = supportFragmentManager.findFragmentById(R.id.fragment_container)
            if (top is BaseListFragment<*>) top.showTitle() else top?.arguments?.getString("pageName")?.let { title = it }
            currentPageIdentifier = top?.arguments?.getString("pageIdentifier")
            val pageType = manifestData.getHomePage(top?.arguments?.getString("pageIdentifier"))?.pageType.orEmpty()
            dragLayout.post(ChatBotTaskRunnable(pageType, dragLayout, findViewById(R.id.live_chat_view), chatBotView))
        }
        if (savedInstanceState == null) addFragment(HostFragment(), false)
    }

    /** Opens the page: a video conference, a chat bot, a classroom, test flight or the shop account in its own screen, any other page in the container. */
    fun openPage(pageIdentifier: String) {
        val page = manifestData.getHomePage(pageIdentifier) ?: return
        addFragment(PageFragmentFactory.newInstance(page.label, pageIdentifier), true)
    }

    /** Starts the page's own screen when its type has one, and tells whether it did. */
    private fun openScreen(pageIdentifier: String): Boolean {
        val page = manifestData.getHomePage(pageIdentifier) ?: return false
        val screen = mapOf("chatbot" to ChatBotActivity::class.java, "classroom" to GoogleClassroomHomeActivity::class.java,
            "testflight" to TestFlightEmailActivity::class.java, "shopaccount" to WCHomeActivity::class.java)[page.pageType]
        if (page.pageType == "videoconference") {
            val user = (application as AppyApplication).userInfo.value
            DexPatchUtils.openVideoConference(this, pageIdentifier, manifestData.appData.appId, manifestData.appData.ownerEmail.orEmpty(), user, null)
        } else if (screen != null) {
            startActivity(Intent(this, screen).putExtra("pageIdentifier", pageIdentifier))
        } else {
            return false
        }
        return true
    }

    /** Adds the fragment on top; a page whose type has a screen of its own, such as a list entry's, opens that screen instead. */
    fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        if (fragment.arguments?.getString("pageIdentifier")?.let(::openScreen) == true) return
        val transaction = supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment)
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
        transaction.commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        supportFragmentManager.popBackStack()
        return true
    }
}
