/*
 * Holds two nullable strings, next_max_id and next_url, kept by @Keep.
 */
package com.kotlin.mNative.activity.home.fragments.pages.photo.model.instagram

import androidx.annotation.Keep

@Keep
data class Pagination(
    val next_max_id: String?,
    val next_url: String?
)
