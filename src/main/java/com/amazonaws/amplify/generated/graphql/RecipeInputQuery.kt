/*
 * Builds the AppSync query for a recipe list through chained Builder setters. In the variables, a
 * null appId or pageIdentifire becomes an empty string. The string template in the second argument
 * writes null as "null". Example: method "mainCategoryList", pageIdentifire null and catId "7"
 * give "null_mainCategoryList_7".
 */
package com.amazonaws.amplify.generated.graphql

import com.amazonaws.mobileconnectors.appsync.AppSyncQuery

/** A recipe page's list that the method (such as "mainCategoryList") names, for a category. */
class RecipeInputQuery private constructor(method: String, appId: String?, pageIdentifire: String?, catId: String) :
    AppSyncQuery("RecipeInput", "${pageIdentifire}_${method}_$catId",
        mapOf("method" to method, "appId" to appId.orEmpty(), "pageIdentifire" to pageIdentifire.orEmpty(), "catId" to catId)) {
    class Builder {
        private var method = ""
        private var appId: String? = null
        private var pageIdentifire: String? = null
        private var catId = ""

        fun method(value: String) = apply { method = value }
        fun appId(value: String?) = apply { appId = value }
        fun pageIdentifire(value: String?) = apply { pageIdentifire = value }
        fun catId(value: String) = apply { catId = value }
        fun build() = RecipeInputQuery(method, appId, pageIdentifire, catId)
    }

    companion object {
        fun builder() = Builder()
    }
}
