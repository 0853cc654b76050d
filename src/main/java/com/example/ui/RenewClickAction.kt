/*
 * Exposes a renew callback as a Function0, passing each call straight through.
 */
package com.example.ui

internal class RenewClickAction(
    private val onRenewClick: () -> Unit,
) : Function0<Unit> {
    override operator fun invoke() {
        onRenewClick()
    }
}
