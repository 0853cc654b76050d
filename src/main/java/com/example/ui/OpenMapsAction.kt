/*
 * Builds a deferred click handler that opens the shop's maps URL in a viewing activity.
 */
package com.example.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.example.data.Shop

fun openMapsAction(
    shop: Shop,
    context: Context
): () -> Unit {
    return {
        // Any exception thrown while starting the activity, such as no app able to handle the URI,
        // ends in a toast instead of a crash.
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(shop.locationMapsUrl))
            )
        } catch (
            e: Exception
        ) {
            Toast.makeText(
                context,
                "URL de mapas inválida",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
