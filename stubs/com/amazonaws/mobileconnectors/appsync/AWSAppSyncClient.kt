// Stand-in for the AWS AppSync client (not served here): answers each query from the JSON record
// <store>/<operation>/<key>.json in a local store folder that runs and tests write.
package com.amazonaws.mobileconnectors.appsync

import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.Executors

class AWSAppSyncClient(private val store: File) {
    fun query(query: AppSyncQuery) = AppSyncQueryCall(File(store, "${query.operation}/${query.key}.json"))
}

/** A query: the operation, the key its answer is kept under, and the variables it sends. */
class AppSyncQuery(val operation: String, val key: String, val variables: Map<String, String>)

class AppSyncQueryCall(private val record: File) {
    /** Answers on a background thread, as the client does. */
    fun enqueue(callback: GraphQLCall.Callback) = executor.execute {
        if (record.isFile) callback.onResponse(record.readText())
        else callback.onFailure(FileNotFoundException("no answer stored at $record"))
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}

object GraphQLCall {
    interface Callback {
        fun onResponse(data: String)

        fun onFailure(e: Exception)
    }
}
