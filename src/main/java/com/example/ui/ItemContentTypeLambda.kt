package com.example.ui

/**
 * Adapts a per-item content type function to an index lookup over items: maps a list index to
 * the caller's content type for that item, which may be null; an out-of-range index throws.
 */
class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
