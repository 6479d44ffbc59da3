package com.kotlin.mNative.activity.home.fragments.pages.pockettools.pluscode.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import unnamed.ClickDispatcher
import unnamed.CopyBinding
import unnamed.R
import unnamed.TextCopyFragment
import unnamed.loadPageData

/** The plus code page: a place's plus code ("plusCode"), to copy or to open on the map. */
class PlusCodeDisplayFragment : TextCopyFragment(R.layout.fragment_list_page) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val code = view.findViewById<TextView>(R.id.page_status)
        binding = CopyBinding(code)
        code.setOnClickListener(ClickDispatcher(this, 5))
        view.findViewById<TextView>(R.id.page_action).apply { visibility = View.VISIBLE; setText(R.string.copy) }.setOnClickListener(ClickDispatcher(this, 3))
        loadPageData { code.text = it.optString("plusCode") }
    }

    companion object {
        /** A click on the code opens it on the map. */
        fun handleClick(fragment: PlusCodeDisplayFragment, view: View) =
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.codes/" + fragment.binding?.copyTextView?.text)))
    }
}
