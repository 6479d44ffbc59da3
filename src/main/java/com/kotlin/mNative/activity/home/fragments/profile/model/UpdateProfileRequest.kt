/*
 * One profile field: its fieldId, fieldType, fieldLebal and fieldValue, each nullable.
 */
package com.kotlin.mNative.activity.home.fragments.profile.model

data class UpdateProfileRequest(val fieldId: String?, val fieldType: String?, val fieldLebal: String?, val fieldValue: String?)
