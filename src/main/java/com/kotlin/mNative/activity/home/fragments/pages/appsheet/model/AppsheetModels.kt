package com.kotlin.mNative.activity.home.fragments.pages.appsheet.model

/** The sheet's colours: the focused field's line, and its labels' colours (the third for an unfocused line). */
data class StyleAndNavigation(val activeColor: String?, val lebel: List<String?>?)

/** The app sheet page's answer, as nested by the server. */
data class AppsheetIntentData(val asIntentData: IntentData?)

data class IntentData(val asData: AppsheetData?)

data class AppsheetData(val styleAndNavigation: StyleAndNavigation?, val fields: List<String>?)
