package com.kotlin.mNative.activity.home.fragments.pages.classroom.home.model

/** The outcome of a classroom request: which of these it came to, with the server's message. */
data class GCCommonResponseModel(val isTokenRefresh: Boolean = false, val isInternetError: Boolean = false, val isServerError: Boolean = false,
                                 val isSuccess: Boolean = false, val message: String? = null)
