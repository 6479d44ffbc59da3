package com.kotlin.mNative.activity.testflight.applisting.model

import unnamed.JsonParcelable
import unnamed.jsonCreator

/** An app the user can test: its plan ("free" or paid), whether a free build exists ("Yes") and its reseller. */
data class TestFlightAppListItem(val appId: String?, val appName: String?, val appPlan: String?, val freeAppBuild: String?, val resellerId: String?) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = jsonCreator<TestFlightAppListItem>()
    }
}
