/*
 * Holds a user's details; the user counts as logged in only when the id is non-empty.
 */
package com.snappy.core.database.entitiy.core

/** The signed-in user. */
data class CoreUserInfo(val userId: String, val userName: String?, val userEmail: String? = null, val userProfileImage: String? = null) {
    fun isLogged() = userId.isNotEmpty()
}
