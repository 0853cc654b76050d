/*
 * Wraps a cloud-config click callback and forwards each invocation unchanged.
 */
package com.example.ui

internal class ConfigCloudClickAction(private val onConfigCloudClick: Function0<Unit>) : Function0<Unit> {
    override fun invoke() {
        onConfigCloudClick.invoke()
    }
}
