package com.snappy.core.globalmodel

import unnamed.Labeled

/** The app's settings, read from assets/manifest.json. */
data class BaseData(val appData: AppData, val home: List<Home>, val languageSetting: Map<String, String>?, var loginfield: LoginField?) {
    /** The language string [key], or [default] when the settings have none. */
    fun getLanguageValue(key: String, default: String) = languageSetting?.get(key) ?: default
}

data class LoginField(val loginSetting: LoginSetting?)

/** 1 turns each on: approval without review, the checks a new account must pass, the advanced login, and a paid sign-up. */
data class LoginSetting(val autoApproved: Int?, val emailVarification: Int?, val authoStatus: Int?, val phoneVerification: Int?,
                        val addvanceLogin: Int?, val paidSignup: Int?)

data class AppData(val appId: String, val appName: String?, val lang: String?, val ownerEmail: String?)

/** One page of the app. */
data class Home(val pageTitle: String?, val pageIdentifierBecon: String, val pageNewid: String?, val pageType: String?) : Labeled() {
    override fun getLabel() = pageTitle.orEmpty()
}
