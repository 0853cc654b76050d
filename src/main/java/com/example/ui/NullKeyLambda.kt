/*
 * Function object that ignores its argument and always returns null.
 */
package com.example.ui

object NullKeyLambda : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
