package com.snappy.core.database.entitiy

/** One record of a list page, as the page keeps it. */
class DBPageEntity(val id: Int) {
    var pageData: Map<String, String> = emptyMap()
    var pageIdentifier = ""
    var labelFlag = "0"
}
