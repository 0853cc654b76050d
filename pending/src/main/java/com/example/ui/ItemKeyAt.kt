package com.example.ui

class ItemKeyAt(private val key: Function1<Any?, Any>, private val items: List<*>) : Function1<Int, Any> {
    /**
     * Maps a position to the key of that item; an index outside items throws.
     */
    override fun invoke(i: Int): Any {
        return key(items[i])
    }
}
