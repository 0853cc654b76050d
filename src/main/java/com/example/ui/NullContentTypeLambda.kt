package com.example.ui

// Default content type for list items: always null.
object NullContentTypeLambda : (Any?) -> Any? {
    /**
     * Returning null for every item puts all items under one shared content type.
     */
    override fun invoke(item: Any?): Any? = null
}
