// Stand-in for firebase-database's App Check token provider (not served): onAppCheckAvailable hands it the App Check
// provider once that is available.
package com.google.firebase.database.android

import com.google.firebase.inject.Provider

class AndroidAppCheckTokenProvider {
    var provider: Provider<Any>? = null

    companion object {
        @JvmStatic
        fun onAppCheckAvailable(tokenProvider: AndroidAppCheckTokenProvider, provider: Provider<Any>) {
            tokenProvider.provider = provider
        }
    }
}
