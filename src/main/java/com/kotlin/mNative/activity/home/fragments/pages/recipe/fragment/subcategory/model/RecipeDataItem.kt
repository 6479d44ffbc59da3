/*
 * A recipe's name, details and steps, Serializable so it can travel in a Bundle.
 */
package com.kotlin.mNative.activity.home.fragments.pages.recipe.fragment.subcategory.model

import java.io.Serializable

data class RecipeDataItem(val name: String?, val details: String?, val multiSteps: List<String>?) : Serializable
