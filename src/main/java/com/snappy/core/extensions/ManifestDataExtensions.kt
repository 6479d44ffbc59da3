package com.snappy.core.extensions

import com.snappy.core.globalmodel.BaseData
import com.snappy.core.globalmodel.Home

object ManifestDataExtensionKt {
    /** The page [pageIdentifier] among [pages] (all the app's when null); the app's pages do not nest, so [maxDepth] never limits the search. */
    fun findHomePage(data: BaseData, pageIdentifier: String?, pages: List<Home>?, maxDepth: Int): Home? =
        (pages ?: data.home).firstOrNull { it.pageIdentifierBecon == pageIdentifier }
}

fun BaseData.getHomePage(pageIdentifier: String?): Home? = home.firstOrNull { it.pageIdentifierBecon == pageIdentifier }
