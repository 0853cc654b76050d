/*
 * Content-type callback that returns null for whatever item it receives.
 */
package com.example.ui

object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
