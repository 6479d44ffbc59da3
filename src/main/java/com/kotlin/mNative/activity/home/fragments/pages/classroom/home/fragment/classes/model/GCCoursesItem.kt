/*
 * A classroom course and the course list answer; extUrl returns the alternateLink.
 */
package com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.classes.model

data class GCCoursesItem(val id: String?, val name: String?, val alternateLink: String?) {
    fun extUrl() = alternateLink
}

data class GCCoursesResponse(val courses: List<GCCoursesItem>?)
