package com.example.ui

/**
 * Adapts a per-item key function to an index lookup: maps a list index to the caller's key for
 * the item at that index; an index outside items throws.
 */
class ItemKeyLambda(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
