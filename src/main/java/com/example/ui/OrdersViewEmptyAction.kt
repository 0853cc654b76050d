/*
 * A no-argument callback that does nothing when invoked.
 */
package com.example.ui

object OrdersViewEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
