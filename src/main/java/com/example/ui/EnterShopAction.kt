/*
 * Makes the captured shop's id the super-admin active shop in the view model, then shows a short
 * toast naming the shop being entered.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast
import com.example.data.Shop

class EnterShopAction(
    private val viewModel: TechLogViewModel,
    private val shop: Shop,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.setSuperAdminActiveShop(shop.id)
        Toast.makeText(context, "Ingresando a sucursal: ${shop.name}", Toast.LENGTH_SHORT).show()
    }
}
