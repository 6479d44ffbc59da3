package com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.stream.model

import com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.classes.model.GCCoursesItem

/** An announcement of a course; the stream's first item carries the course itself instead. */
data class AnnouncementsItem(val text: String? = null, val alternateLink: String? = null) {
    var courseItem: GCCoursesItem? = null
}

data class AnnouncementsResponse(val announcements: List<AnnouncementsItem>?)
