package com.kotlin.mNative.activity.testflight.home.model

import com.kotlin.mNative.activity.testflight.applisting.model.TestFlightAppListItem

/** The apps an e-mail may test, or why not. */
class TestFlightEmailResponse(private val status: String?, private val list: ArrayList<TestFlightAppListItem>?, private val message: String?) {
    fun getStatus() = status

    fun getList() = list

    fun getMessage() = message
}
