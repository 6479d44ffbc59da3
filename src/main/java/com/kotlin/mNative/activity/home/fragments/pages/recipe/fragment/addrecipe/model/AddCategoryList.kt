package com.kotlin.mNative.activity.home.fragments.pages.recipe.fragment.addrecipe.model

/** A recipe category. */
data class AddCategoryList(val id: String?, val name: String?)
