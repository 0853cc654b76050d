/*
 * Maps a list index to that item's key through the given key function.
 */
package com.example.ui

class ItemKeyAt<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return key(items[i])
    }
}
