/*
 * Holds a nullable height, URL and width for one image size.
 */
package com.kotlin.mNative.activity.home.fragments.pages.photo.model.instagram

import androidx.annotation.Keep

@Keep
data class LowResolutionX(
    val height: Int?,
    val url: String?,
    val width: Int?
)
