/*
 * Wraps the view model's clearLastCreatedOrder call as a no-argument callback.
 */
package com.example.ui

internal class ClearLastCreatedOrderAction(private val viewModel: TechLogViewModel) : () -> Unit {

    override operator fun invoke(): Unit {
        viewModel.clearLastCreatedOrder()
    }
}
