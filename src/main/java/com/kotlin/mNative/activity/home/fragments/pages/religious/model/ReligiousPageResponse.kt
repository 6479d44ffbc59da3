package com.kotlin.mNative.activity.home.fragments.pages.religious.model

import unnamed.Labeled

data class ReligiousPageResponse(val show404Page: String?, val list: List<ReligiousData>?)

/** An entry: its name, and the identifier of the page it opens. */
data class ReligiousData(val name: String?, val value: String?) : Labeled() {
    override fun getLabel() = name.orEmpty()
}
