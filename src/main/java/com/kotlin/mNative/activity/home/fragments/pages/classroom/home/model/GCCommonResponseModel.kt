package com.kotlin.mNative.activity.home.fragments.pages.classroom.home.model

/** The state of a classroom request; the stream page keeps one. */
class GCCommonResponseModel
