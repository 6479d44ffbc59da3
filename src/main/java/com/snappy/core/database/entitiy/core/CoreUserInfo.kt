package com.snappy.core.database.entitiy.core

/** The signed-in user. */
data class CoreUserInfo(val userId: String, val userName: String?) {
    fun isLogged() = userId.isNotEmpty()
}
