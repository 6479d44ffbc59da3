package com.snappy.core.appsync

import com.amazonaws.mobileconnectors.appsync.ResponseFetcher

class AWSAppSyncConstant {
    companion object {
        /** Pages ask the server each time. */
        val responseFetcher = ResponseFetcher.NETWORK_ONLY
    }
}
