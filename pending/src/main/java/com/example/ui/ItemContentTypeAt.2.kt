package com.example.ui

import com.example.data.Shop

class ItemContentTypeAt(
    private val contentType: (Shop) -> Any?,
    private val items: List<Shop>
) : (Int) -> Any? {
    /**
     * The index must be within items; the type comes from the shop at that position.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
