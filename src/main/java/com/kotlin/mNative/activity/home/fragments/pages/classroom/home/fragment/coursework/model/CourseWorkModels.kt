package com.kotlin.mNative.activity.home.fragments.pages.classroom.home.fragment.coursework.model

/** A coursework's due day (month 1 to 12) and time. */
data class GCDueDate(val year: Int?, val month: Int?, val day: Int?)

data class GCDueTime(val hours: Int?, val minutes: Int?)

data class GCCourseWorkResponse(val courseWork: List<GCCourseWorkItem>?)

/** A coursework with its materials. */
data class GCCourseWorkItem(val title: String? = null, val materials: List<GCMaterialsItem?>? = null)

/** A coursework material: a Drive file. */
data class GCMaterialsItem(val driveFile: GCDriveFile? = null)

data class GCDriveFile(val driveFile: DriveFile?)

data class DriveFile(val id: String?, val title: String?, var mimeType: String?, var iconName: String?)
