/*
 * Builds the AppSync query for one page of a forum's questions. The private constructor leaves
 * builder() as the only way to create it. Each Builder setter returns the builder, so calls chain
 * before build(). Unset fields default to empty strings and page 1. Example: pageIdentifier "p1",
 * method "myQuestions" and page 2 give the second argument "p1_myQuestions_2", and page is sent as
 * the string "2".
 */
package com.amazonaws.amplify.generated.graphql

import com.amazonaws.mobileconnectors.appsync.AppSyncQuery

/** A page of a forum's questions: those that the method (such as "myQuestions") picks for the user, matching the search. */
class GetForumQuestionQuery private constructor(pageIdentifier: String, method: String, userId: String, searchQuery: String, page: Int) :
    AppSyncQuery("GetForumQuestion", "${pageIdentifier}_${method}_$page",
        mapOf("pageIdentifier" to pageIdentifier, "method" to method, "userId" to userId, "searchQuery" to searchQuery, "page" to "$page")) {
    class Builder {
        private var pageIdentifier = ""
        private var method = ""
        private var userId = ""
        private var searchQuery = ""
        private var page = 1

        fun pageIdentifier(value: String) = apply { pageIdentifier = value }
        fun method(value: String) = apply { method = value }
        fun userId(value: String) = apply { userId = value }
        fun searchQuery(value: String) = apply { searchQuery = value }
        fun page(value: Int) = apply { page = value }
        fun build() = GetForumQuestionQuery(pageIdentifier, method, userId, searchQuery, page)
    }

    companion object {
        fun builder() = Builder()
    }
}
