package com.kotlin.mNative.activity.home.fragments.pages.commonpage.model

import unnamed.Labeled

/** A link to one of the app's pages, with its icon. */
class CommonPageModel : Labeled() {
    var name: String? = null
    var identifire: String? = null
    var iconName: String? = null
    var iconType: String? = null

    override fun getLabel() = name.orEmpty()
}
