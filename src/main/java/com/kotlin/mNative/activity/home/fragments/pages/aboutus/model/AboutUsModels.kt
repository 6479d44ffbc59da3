package com.kotlin.mNative.activity.home.fragments.pages.aboutus.model

/** The about-us page: its slider images, founders and opening hours; applyTwentyFourFormat "1" shows 24-hour times. */
data class AboutUsPageResponse(val styleAndNavigation: AboutUsStyleAndNavigation?, val images: List<String>?, val founders: List<Founder>?,
                               val durations: List<Duration>?, val applyTwentyFourFormat: String?)

/** The page's text alignment ("left", "center", "right"), text colour and size (sp), and its dots' colour. */
data class AboutUsStyleAndNavigation(val contentTextAlignment: String?, val contentTextColor: String?, val contentTextSize: String?, val dotColor: String?)

/** Opening hours of a day, from and to as "HH:mm". */
data class Duration(val day: String?, val from: String?, val to: String?)

/** A founder: name, picture, an HTML text, and the places to follow them. */
data class Founder(val name: String?, val image: String?, val text: String?, val url: List<Url?>?)

data class Url(val title: String?, val link: String?)
