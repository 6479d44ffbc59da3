package com.kotlin.mNative.activity.home.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.app.catholicsaintsandfeastsy.R
import unnamed.BaseListFragment
import unnamed.HostFragment

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Pages stack up in the container, so the page on top shows its title again when the one above it goes.
        supportFragmentManager.addOnBackStackChangedListener {
            (supportFragmentManager.fragments.lastOrNull() as? BaseListFragment<*>)?.showTitle()
        }
        if (savedInstanceState == null) addFragment(HostFragment(), false)
    }

    fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment)
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
        transaction.commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        supportFragmentManager.popBackStack()
        return true
    }
}
