package com.kotlin.mNative.activity.home.fragments.pages.coupon.pageresponse

/** A coupon card's colours: its face and its border. */
data class StyleAndNavigation(val cardColor: String?, val borderColor: String?)
