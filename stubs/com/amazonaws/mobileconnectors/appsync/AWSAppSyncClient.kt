// Stand-in for the AWS AppSync client (not served here): answers each query from the JSON record
// <store>/<operation>/<key>.json in a local store folder that runs and tests write; a mutation
// adds an item to the list such a record holds.
package com.amazonaws.mobileconnectors.appsync

import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class AWSAppSyncClient(private val store: File) {
    fun query(query: AppSyncQuery) = AppSyncQueryCall(File(store, "${query.operation}/${query.key}.json"), null)

    /** Adds the JSON object [item] to the list that [query] answers, then answers with the new list. */
    fun mutate(query: AppSyncQuery, item: String) = AppSyncQueryCall(File(store, "${query.operation}/${query.key}.json"), item)
}

/** A query: the operation, the key its answer is kept under, and the variables it sends. */
open class AppSyncQuery(val operation: String, val key: String, val variables: Map<String, String>)

class AppSyncQueryCall(private val record: File, private val item: String?) {
    /** The stand-in answers from its store whatever the fetch policy. */
    fun responseFetcher(fetcher: ResponseFetcher) = this

    /** Answers on a background thread, as the client does. */
    fun enqueue(callback: GraphQLCall.Callback) = executor.execute {
        if (item != null) {
            record.parentFile!!.mkdirs()
            record.writeText(JSONArray(if (record.isFile) record.readText() else "[]").put(JSONObject(item)).toString())
        }
        if (record.isFile) callback.onResponse(record.readText())
        else callback.onFailure(FileNotFoundException("no answer stored at $record"))
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}

/** Where the client may take an answer from. */
enum class ResponseFetcher { CACHE_AND_NETWORK, NETWORK_ONLY }

object GraphQLCall {
    interface Callback {
        fun onResponse(data: String)

        fun onFailure(e: Exception)
    }
}
