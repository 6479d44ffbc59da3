package com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model

/** A coursework's due day (month 1 to 12) and time. */
data class GCDueDate(val year: Int?, val month: Int?, val day: Int?)

data class GCDueTime(val hours: Int?, val minutes: Int?)
