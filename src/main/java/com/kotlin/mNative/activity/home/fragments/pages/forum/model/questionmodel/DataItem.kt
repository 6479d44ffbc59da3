/*
 * A forum question's id and its text, which may be null.
 */
package com.kotlin.mNative.activity.home.fragments.pages.forum.model.questionmodel

data class DataItem(val id: String, val question: String?)
