/*
 * Exposes a call to viewModel.logout() as a plain () -> Unit callback.
 */
package com.example.ui

internal class LogoutAction(
    private val viewModel: TechLogViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.logout()
    }
}
