package com.kotlin.mNative.activity.home.fragments.pages.formbuilder.model

data class FormUploadResponse(val status: String?, val requestId: String?)

/** The form page's forms, each with its fields (type "time" picks a time) and the message shown once it is sent. */
data class FormResponse(val list: List<FormItem?>?)

data class FormItem(val fields: List<FormField>?, val submissionSuccessMsg: String?)

data class FormField(val name: String, val type: String?)
