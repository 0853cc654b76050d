package com.example.ui

import kotlin.jvm.internal.Lambda

class ItemKeyLambda(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Lambda<Any>(1), Function1<Int, Any> {
    /**
     * Maps a list index to the caller's key for the item at that index; an out-of-range index
     * throws.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
