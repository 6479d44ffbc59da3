/*
 * Same nullable height, URL and width shape as LowResolutionX, separate type.
 */
package com.kotlin.mNative.activity.home.fragments.pages.photo.model.instagram

import androidx.annotation.Keep

@Keep
data class StandardResolution(
    val height: Int?,
    val url: String?,
    val width: Int?
)
