/*
 * Stores the given customer in editingCustomer when invoked, marking it as the one being edited.
 */
package com.example.ui

import com.example.data.Customer

class EditCustomerAction(
    private val item: Customer,
    private val editingCustomer: androidx.compose.runtime.MutableState<com.example.data.Customer?>,
) : Function0<Unit> {
    override fun invoke() {
        editingCustomer.value = item
    }
}
