package com.snappy.core.globalmodel

import unnamed.Labeled

/** The app's settings, read from assets/manifest.json. */
data class BaseData(val appData: AppData, val home: List<Home>, val languageSetting: Map<String, String>?) {
    /** The language string [key], or [default] when the settings have none. */
    fun getLanguageValue(key: String, default: String) = languageSetting?.get(key) ?: default
}

data class AppData(val appId: String, val appName: String?, val lang: String?, val ownerEmail: String?)

/** One page of the app. */
data class Home(val pageTitle: String?, val pageIdentifierBecon: String, val pageNewid: String?, val pageType: String?) : Labeled() {
    override fun getLabel() = pageTitle.orEmpty()
}
