package com.example.ui

class ItemContentTypeAt(private val contentType: Function1<Any?, Any?>, private val items: List<*>) : Function1<Int, Any?> {
    /**
     * Maps a position to that item's content type; an index outside items throws.
     */
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
