/*
 * Stores the picked customer, or null to clear the choice, in the shared selection state.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import com.example.data.Customer

internal class SelectClientAction(
    private val selectedClient: MutableState<Customer?>
) : Function1<Customer?, Unit> {
    override fun invoke(customer: Customer?) {
        selectedClient.value = customer
    }
}
