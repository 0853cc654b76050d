package com.example.ui

import kotlin.jvm.internal.Lambda

class ItemContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    /**
     * Maps a list index to the caller's content type for that item, which may be null; an
     * out-of-range index throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
