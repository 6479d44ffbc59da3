package com.kotlin.mNative.activity.login.model

/** The payment service's answer about a paid sign-up. */
class UpdatePaymentStatusResponse(private val status: String?) {
    fun getStatus() = status
}

class LoginResponse(val usermail: String?)
