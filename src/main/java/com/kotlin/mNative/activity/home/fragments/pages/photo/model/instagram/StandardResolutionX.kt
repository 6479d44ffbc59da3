/*
 * Repeats StandardResolution's nullable fields; data class equality compares all three.
 */
package com.kotlin.mNative.activity.home.fragments.pages.photo.model.instagram

import androidx.annotation.Keep

@Keep
data class StandardResolutionX(
    val height: Int?,
    val url: String?,
    val width: Int?
)
