/*
 * Maps a list index to that item's content type; out-of-range indices throw.
 */
package com.example.ui

class ItemContentTypeAt<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
