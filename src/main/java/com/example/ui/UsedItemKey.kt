/*
 * Maps a used-part index to its row key through the given key function.
 */
package com.example.ui

internal class UsedItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
