package com.example.ui

import com.example.data.OrderWithDetails

// Maps a list index to the key of the item at that index
internal class ItemKeyFunction(
  private val key: (OrderWithDetails) -> Any,
  private val items: List<OrderWithDetails>
) : (Int) -> Any {
  /**
   * Throws if index is outside items; callers must pass indices within the list size.
   */
  override fun invoke(
    index: Int,
  ): Any = this.key.invoke(this.items.get(index))
}
