package com.snappy.core.globalmodel

import unnamed.Labeled

/** The app's settings, read from assets/manifest.json. */
data class BaseData(val home: List<Home>, val languageSetting: Map<String, String>?)

/** One page of the app. */
data class Home(val pageTitle: String?, val pageIdentifierBecon: String, val pageNewid: String?, val pageType: String?) : Labeled() {
    override fun getLabel() = pageTitle.orEmpty()
}
