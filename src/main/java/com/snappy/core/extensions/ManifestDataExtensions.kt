package com.snappy.core.extensions

import com.snappy.core.globalmodel.BaseData
import com.snappy.core.globalmodel.Home

fun BaseData.getHomePage(pageIdentifier: String?): Home? = home.firstOrNull { it.pageIdentifierBecon == pageIdentifier }
