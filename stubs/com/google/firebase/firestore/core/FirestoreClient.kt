// Stand-in for Firestore's client (not served): addQueryListener adds a query listener to the client.
package com.google.firebase.firestore.core

class QueryListener

class FirestoreClient {
    val listeners = ArrayList<QueryListener>()

    companion object {
        @JvmStatic
        fun addQueryListener(client: FirestoreClient, listener: QueryListener) {
            client.listeners.add(listener)
        }
    }
}
