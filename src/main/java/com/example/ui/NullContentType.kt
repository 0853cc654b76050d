package com.example.ui

// Default content type for lazy list items: none.
object NullContentType : Function1<Any?, Nothing?> {
    /**
     * Always returns null, so every item shares one null content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
