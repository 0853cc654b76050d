package com.example.ui

import kotlin.jvm.internal.Lambda

/**
 * Returns null for any item, the key used when no key was supplied.
 */
object NullKeyLambda : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
