/*
 * Holds four nullable strings (full_name, id, profile_picture, username); any may be null.
 */
package com.kotlin.mNative.activity.home.fragments.pages.photo.model.instagram

import androidx.annotation.Keep

@Keep
data class User(
    val full_name: String?,
    val id: String?,
    val profile_picture: String?,
    val username: String?
)
