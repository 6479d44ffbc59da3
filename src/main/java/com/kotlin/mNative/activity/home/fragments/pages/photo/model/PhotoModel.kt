package com.kotlin.mNative.activity.home.fragments.pages.photo.model

import com.google.gson.JsonElement

/** The photo page's answer: its entries (each a page link's JSON) and whether to show page-not-found ("1"). */
data class PhotoModel(val list: List<JsonElement?>?, val show404Page: String?)
