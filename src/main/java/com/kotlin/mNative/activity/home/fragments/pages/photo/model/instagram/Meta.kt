/*
 * Carries one nullable integer code; @Keep shields it from code shrinking.
 */
package com.kotlin.mNative.activity.home.fragments.pages.photo.model.instagram

import androidx.annotation.Keep

@Keep
data class Meta(
    val code: Int?
)
