/*
 * Builds a fixed SQL script, puts it on the Compose clipboard and confirms with a short toast. The
 * class also acts as a no-argument function, so an instance can be handed straight to a click
 * handler. The script first adds any missing columns to app_orders, customers and shops. It then
 * turns row level security off on seven tables and leaves no policy in force on them.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

/**
 * Implementing () -> Unit lets an instance be passed wherever a click lambda is expected. Both
 * constructor values are held for the life of the instance and used on every call.
 */
internal class CopyDisableRlsAction(
    private val clipboardManager: ClipboardManager,
    private val context: Context
) : () -> Unit {
    /**
     * Calling the instance as a function runs the copy, so invoke() and copyToClipboard() behave
     * identically.
     */
    override fun invoke() {
        copyToClipboard()
    }

    fun copyToClipboard() {
        // ADD COLUMN IF NOT EXISTS makes the script safe to paste and run again: columns already
        // present are left alone, and DEFAULT fills existing rows only when the column is newly
        // created. This column block matches the one in CopyRlsPoliciesAction, so a schema change
        // belongs in both. trimIndent strips the shared leading spaces, so the pasted SQL starts
        // at column zero.
        val disableRlsTextToCopy = """
            -- Crear columnas faltantes si no existen
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS order_number text;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS reception_date text;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS estimated_delivery_date text;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS unlock_password text;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS is_wet boolean DEFAULT false;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS turns_on boolean DEFAULT true;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS is_damaged boolean DEFAULT false;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS sound_fails boolean DEFAULT false;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS touch_fails boolean DEFAULT false;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS charging_fails boolean DEFAULT false;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS image_uris_list text;
            ALTER TABLE public.app_orders ADD COLUMN IF NOT EXISTS customer_signature text;
            ALTER TABLE public.customers ADD COLUMN IF NOT EXISTS dni_or_id text;
            ALTER TABLE public.shops ADD COLUMN IF NOT EXISTS location_maps_url text;
            ALTER TABLE public.shops ADD COLUMN IF NOT EXISTS max_orders integer DEFAULT 50;
            ALTER TABLE public.shops ADD COLUMN IF NOT EXISTS plan_renewal_date text;
            ALTER TABLE public.shops ADD COLUMN IF NOT EXISTS is_suspended boolean DEFAULT false;
            ALTER TABLE public.shops ADD COLUMN IF NOT EXISTS max_technicians integer DEFAULT 3;
            ALTER TABLE public.shops ADD COLUMN IF NOT EXISTS max_active_orders integer DEFAULT 5;

            ALTER TABLE public.shops DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.technicians DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.customers DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.stock_items DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.app_orders DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.order_logs DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.shop_transactions DISABLE ROW LEVEL SECURITY;
            """.trimIndent()
        clipboardManager.setText(AnnotatedString(disableRlsTextToCopy))
        // Toast.makeText needs a thread with a Looper, which holds on the main thread that runs
        // Compose click callbacks.
        Toast.makeText(context, "¡Opción A (Desactivar RLS) copiado!", Toast.LENGTH_SHORT).show()
    }
}
