package com.example.ui

import com.example.data.Shop

class ItemKeyAt(
    private val key: (Shop) -> Any,
    private val items: List<Shop>
) : (Int) -> Any {
    /**
     * The index must be within items; the key comes from the shop at that position.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
