/*
 * Click callback that passes the stored customer to onSelect first, and only then calls onDismiss.
 */
package com.example.ui

import com.example.data.Customer

internal class CustomerSelectHandler(private val onSelect: (Customer) -> Unit, private val customer: Customer, private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        onSelect(customer)
        onDismiss()
    }
}
