/*
 * Shows the shop's stored user id and a logout button. On creation, the app-wide signed-in user's
 * id, when there is one, is written into the private "shop" preferences under LoginConfig.userKey
 * and then read back for display. When no one is signed in, the id stored earlier stays shown. The
 * logout button only sets loggedOut, whose observer is attached after the views are built.
 */
package com.kotlin.mNative.activity.home.fragments.pages.woocommerce

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.kotlin.AppyApplication
import unnamed.ChangeObserver2
import unnamed.LoginConfig

/** The shop account: the shop's user, kept as the signed-in user when it opens, and a logout that leaves the shop. */
class WCHomeActivity : AppCompatActivity() {
    class ShopViewModel : ViewModel() {
        /**
         * It is set in onCreate before any read; reading it earlier throws.
         */
        lateinit var userStore: SharedPreferences
        val loggedOut = MutableLiveData<Boolean>()

        fun removeLoggedUserInfo(key: String, store: SharedPreferences, activity: Activity) = store.edit().remove(key).apply()
    }

    /**
     * ViewModelProvider returns the same ShopViewModel for this activity across configuration
     * changes.
     */
    fun provideViewModel() = ViewModelProvider(this).get(ShopViewModel::class.java)

    fun onLogout() = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = provideViewModel()
        model.userStore = getSharedPreferences("shop", MODE_PRIVATE)
        (application as AppyApplication).userInfo.value?.let { model.userStore.edit().putString(LoginConfig.userKey, it.userId).apply() }
        val user = TextView(this).apply { text = model.userStore.getString(LoginConfig.userKey, "") }
        val logout = Button(this).apply { setText(unnamed.R.string.log_out); setOnClickListener { model.loggedOut.value = true } }
        setContentView(android.widget.LinearLayout(this).apply { orientation = android.widget.LinearLayout.VERTICAL; addView(user); addView(logout) })
        model.loggedOut.observe(this, ChangeObserver2(this, 8))
    }
}
