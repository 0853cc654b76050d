/*
 * Copies to the clipboard a SQL script that rebuilds row level security for the workshop tables,
 * then confirms with a short toast. The script runs in a fixed order: add missing columns, turn
 * RLS off, drop earlier helper functions and policies, and turn RLS back on. It then creates two
 * email-based helper functions, followed by select, insert, update and delete policies for seven
 * tables. Apart from the two open SELECT policies on shops and technicians, each policy compares
 * the lower-cased email claim of the caller's JWT with emails stored in shops or technicians. Each
 * of those policies also admits one hard-coded admin email. Running the script whole ends with RLS
 * enabled on all seven tables.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

/**
 * Same shape as CopyDisableRlsAction: implementing () -> Unit lets an instance serve directly as a
 * click callback. The clipboard and context are kept for the copy and the toast done on each call.
 */
internal class CopyRlsPoliciesAction(
    private val clipboardManager: ClipboardManager,
    private val context: Context
) : () -> Unit {
    /**
     * Invoking the instance is the same as calling copyToClipboard(), so either can be wired to
     * the UI.
     */
    override fun invoke() {
        copyToClipboard()
    }

    /**
     * Owner and technician rights come from two helper sets. Example: a caller who owns shop 3 and
     * is a technician in shops 3 and 7 gets get_user_shop_ids() = {3, 7}, because UNION drops the
     * duplicate 3, and get_user_owned_shop_ids() = {3}. That caller can read and update orders,
     * stock and customers in shops 3 and 7. They can delete those rows, delete logs, and update or
     * delete transactions only in shop 3. LOWER on both sides makes the match ignore letter case.
     * A token with no email claim makes ->> yield NULL, so those comparisons admit no row.
     */
    fun copyToClipboard() {
        // Order matters. CREATE POLICY has no IF NOT EXISTS, so each named policy is dropped
        // first, or a rerun would fail on a duplicate name. DROP FUNCTION with CASCADE also
        // removes policies that still reference the function. Both integer and bigint overloads
        // are dropped, so an older signature cannot linger beside the new one. The helpers are
        // created before the policies that call them. Between re-enabling RLS and creating the
        // policies, the tables have RLS on and no policies, which in PostgreSQL lets non-owner
        // roles see no rows. The column block matches CopyDisableRlsAction.
        val secureRlsPolicyTextToCopy = """
            -- ====================================================================
            -- POLÍTICAS RLS SEGURAS PARA TECHLOG - PROTOCOLO BASADO EN EL EMAIL DEL JWT
            -- ====================================================================

            -- 0. Crear columnas faltantes si no existen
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

            -- 1. Desactivar RLS temporalmente en todas las tablas para evitar bloqueos y recursiones
            ALTER TABLE public.shops DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.technicians DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.customers DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.stock_items DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.app_orders DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.order_logs DISABLE ROW LEVEL SECURITY;
            ALTER TABLE public.shop_transactions DISABLE ROW LEVEL SECURITY;

            -- 2. Limpiar rigurosamente todas las funciones y políticas previas para evitar conflictos de sobrecarga
            DROP FUNCTION IF EXISTS public.is_authorized_for_shop(integer) CASCADE;
            DROP FUNCTION IF EXISTS public.is_authorized_for_shop(bigint) CASCADE;
            DROP FUNCTION IF EXISTS public.is_authorized_for_order(integer) CASCADE;
            DROP FUNCTION IF EXISTS public.is_authorized_for_order(bigint) CASCADE;
            DROP FUNCTION IF EXISTS public.get_user_shop_ids() CASCADE;
            DROP FUNCTION IF EXISTS public.get_user_order_ids() CASCADE;
            DROP FUNCTION IF EXISTS public.get_user_owned_shop_ids() CASCADE;

            DROP POLICY IF EXISTS "shops_select" ON public.shops;
            DROP POLICY IF EXISTS "shops_insert" ON public.shops;
            DROP POLICY IF EXISTS "shops_update" ON public.shops;
            DROP POLICY IF EXISTS "shops_delete" ON public.shops;

            DROP POLICY IF EXISTS "tech_select" ON public.technicians;
            DROP POLICY IF EXISTS "tech_insert" ON public.technicians;
            DROP POLICY IF EXISTS "tech_update" ON public.technicians;
            DROP POLICY IF EXISTS "tech_delete" ON public.technicians;

            DROP POLICY IF EXISTS "cust_select" ON public.customers;
            DROP POLICY IF EXISTS "cust_insert" ON public.customers;
            DROP POLICY IF EXISTS "cust_update" ON public.customers;
            DROP POLICY IF EXISTS "cust_delete" ON public.customers;

            DROP POLICY IF EXISTS "stock_select" ON public.stock_items;
            DROP POLICY IF EXISTS "stock_insert" ON public.stock_items;
            DROP POLICY IF EXISTS "stock_update" ON public.stock_items;
            DROP POLICY IF EXISTS "stock_delete" ON public.stock_items;

            DROP POLICY IF EXISTS "orders_select" ON public.app_orders;
            DROP POLICY IF EXISTS "orders_insert" ON public.app_orders;
            DROP POLICY IF EXISTS "orders_update" ON public.app_orders;
            DROP POLICY IF EXISTS "orders_delete" ON public.app_orders;

            DROP POLICY IF EXISTS "logs_select" ON public.order_logs;
            DROP POLICY IF EXISTS "logs_insert" ON public.order_logs;
            DROP POLICY IF EXISTS "logs_update" ON public.order_logs;
            DROP POLICY IF EXISTS "logs_delete" ON public.order_logs;

            DROP POLICY IF EXISTS "trans_select" ON public.shop_transactions;
            DROP POLICY IF EXISTS "trans_insert" ON public.shop_transactions;
            DROP POLICY IF EXISTS "trans_update" ON public.shop_transactions;
            DROP POLICY IF EXISTS "trans_delete" ON public.shop_transactions;

            -- 3. Re-activar RLS en todas las tablas para garantizar la hermeticidad del sistema
            ALTER TABLE public.shops ENABLE ROW LEVEL SECURITY;
            ALTER TABLE public.technicians ENABLE ROW LEVEL SECURITY;
            ALTER TABLE public.customers ENABLE ROW LEVEL SECURITY;
            ALTER TABLE public.stock_items ENABLE ROW LEVEL SECURITY;
            ALTER TABLE public.app_orders ENABLE ROW LEVEL SECURITY;
            ALTER TABLE public.order_logs ENABLE ROW LEVEL SECURITY;
            ALTER TABLE public.shop_transactions ENABLE ROW LEVEL SECURITY;

            -- 3.1 Funciones auxiliares: obtienen los talleres del usuario a partir de su email en shops y technicians
            CREATE OR REPLACE FUNCTION public.get_user_shop_ids()
            RETURNS SETOF bigint
            LANGUAGE sql STABLE SECURITY DEFINER SET search_path = public
            AS $$
                SELECT id::bigint FROM public.shops WHERE LOWER(email) = LOWER(auth.jwt() ->> 'email')
                UNION
                SELECT shop_id::bigint FROM public.technicians WHERE LOWER(email) = LOWER(auth.jwt() ->> 'email')
            $$;

            CREATE OR REPLACE FUNCTION public.get_user_owned_shop_ids()
            RETURNS SETOF bigint
            LANGUAGE sql STABLE SECURITY DEFINER SET search_path = public
            AS $$
                SELECT id::bigint FROM public.shops WHERE LOWER(email) = LOWER(auth.jwt() ->> 'email')
            $$;

            -- 4. Crear políticas ULTRA-SEGURAS de Máximo Rendimiento sin Recursiones (utiliza el email del JWT)

            -- --- Tabla Shops
            -- SELECT: libre para consultas públicas (portal de seguimiento y login)
            CREATE POLICY "shops_select" ON public.shops FOR SELECT TO public USING (true);
            -- INSERT: nuevos registros con el email propio, o admin
            CREATE POLICY "shops_insert" ON public.shops FOR INSERT TO authenticated WITH CHECK (
                LOWER(email) = LOWER(auth.jwt() ->> 'email') 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- UPDATE/DELETE: sólo dueños o admin pueden editar/eliminar el taller
            CREATE POLICY "shops_update" ON public.shops FOR UPDATE TO authenticated USING (
                LOWER(email) = LOWER(auth.jwt() ->> 'email') 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            CREATE POLICY "shops_delete" ON public.shops FOR DELETE TO authenticated USING (
                LOWER(email) = LOWER(auth.jwt() ->> 'email') 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );

            -- --- Tabla Technicians
            -- SELECT: libre para consultas del taller, login y asignaciones
            CREATE POLICY "tech_select" ON public.technicians FOR SELECT TO public USING (true);
            -- INSERT/DELETE: sólo dueños o admin pueden manejar técnicos
            CREATE POLICY "tech_insert" ON public.technicians FOR INSERT TO authenticated WITH CHECK (
                shop_id::bigint IN (SELECT public.get_user_owned_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            CREATE POLICY "tech_delete" ON public.technicians FOR DELETE TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_owned_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- UPDATE: técnicos pueden cambiar su estado por el taller o dueño
            CREATE POLICY "tech_update" ON public.technicians FOR UPDATE TO authenticated USING (
                LOWER(email) = LOWER(auth.jwt() ->> 'email') 
                OR shop_id::bigint IN (SELECT public.get_user_owned_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            ) WITH CHECK (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );

            -- --- Tabla Customers
            -- SELECT: dueños y técnicos del taller o admin
            CREATE POLICY "cust_select" ON public.customers FOR SELECT TO public USING (
                LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
                OR shop_id IN (
                    SELECT id FROM public.shops WHERE LOWER(email) = LOWER(auth.jwt() ->> 'email')
                    UNION
                    SELECT shop_id FROM public.technicians WHERE LOWER(email) = LOWER(auth.jwt() ->> 'email')
                )
            );
            -- INSERT/UPDATE: tanto el dueño como los técnicos pueden registrar/editar clientes
            CREATE POLICY "cust_insert" ON public.customers FOR INSERT TO authenticated WITH CHECK (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            CREATE POLICY "cust_update" ON public.customers FOR UPDATE TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- DELETE: sólo dueños o admin pueden borrar clientes
            CREATE POLICY "cust_delete" ON public.customers FOR DELETE TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_owned_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );

            -- --- Tabla Stock Items (Inventario)
            -- SELECT: dueños y técnicos del taller o admin
            CREATE POLICY "stock_select" ON public.stock_items FOR SELECT TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- INSERT/UPDATE: tanto el dueño como los técnicos pueden actualizar el stock o crear items
            CREATE POLICY "stock_insert" ON public.stock_items FOR INSERT TO authenticated WITH CHECK (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            CREATE POLICY "stock_update" ON public.stock_items FOR UPDATE TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- DELETE: sólo dueños o admin pueden borrar del inventario
            CREATE POLICY "stock_delete" ON public.stock_items FOR DELETE TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_owned_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );

            -- --- Tabla App Orders
            -- SELECT: dueños y técnicos del taller o admin
            CREATE POLICY "orders_select" ON public.app_orders FOR SELECT TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- INSERT: tanto el dueño como los técnicos pueden crear órdenes
            CREATE POLICY "orders_insert" ON public.app_orders FOR INSERT TO authenticated WITH CHECK (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- UPDATE: tanto el dueño como los técnicos pueden actualizar órdenes
            CREATE POLICY "orders_update" ON public.app_orders FOR UPDATE TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- DELETE: sólo dueños o admin pueden borrar de forma definitiva una orden
            CREATE POLICY "orders_delete" ON public.app_orders FOR DELETE TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_owned_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );

            -- --- Tabla Order Logs
            -- SELECT: dueños y técnicos del taller o admin
            CREATE POLICY "logs_select" ON public.order_logs FOR SELECT TO authenticated USING (
                order_id::bigint IN (
                    SELECT id::bigint FROM public.app_orders 
                    WHERE shop_id::bigint IN (SELECT public.get_user_shop_ids())
                ) OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- INSERT: tanto dueños como técnicos pueden crear logs
            CREATE POLICY "logs_insert" ON public.order_logs FOR INSERT TO authenticated WITH CHECK (
                order_id::bigint IN (
                    SELECT id::bigint FROM public.app_orders 
                    WHERE shop_id::bigint IN (SELECT public.get_user_shop_ids())
                ) OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- UPDATE: tanto dueños como técnicos pueden actualizar logs
            CREATE POLICY "logs_update" ON public.order_logs FOR UPDATE TO authenticated USING (
                order_id::bigint IN (
                    SELECT id::bigint FROM public.app_orders 
                    WHERE shop_id::bigint IN (SELECT public.get_user_shop_ids())
                ) OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- DELETE: sólo dueños o admin pueden borrar logs
            CREATE POLICY "logs_delete" ON public.order_logs FOR DELETE TO authenticated USING (
                (
                    order_id::bigint IN (
                        SELECT id::bigint FROM public.app_orders 
                        WHERE shop_id::bigint IN (SELECT public.get_user_owned_shop_ids())
                    )
                ) OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );

            -- --- Tabla Shop Transactions (Finanzas del taller)
            -- SELECT: dueños y técnicos del taller o admin
            CREATE POLICY "trans_select" ON public.shop_transactions FOR SELECT TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- INSERT: dueños y técnicos del taller pueden registrar transacciones (pagos)
            CREATE POLICY "trans_insert" ON public.shop_transactions FOR INSERT TO authenticated WITH CHECK (
                shop_id::bigint IN (SELECT public.get_user_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- UPDATE: sólo dueños o admin pueden alterar transacciones históricas registradas
            CREATE POLICY "trans_update" ON public.shop_transactions FOR UPDATE TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_owned_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
            -- DELETE: sólo dueños o admin pueden eliminar transacciones
            CREATE POLICY "trans_delete" ON public.shop_transactions FOR DELETE TO authenticated USING (
                shop_id::bigint IN (SELECT public.get_user_owned_shop_ids()) 
                OR LOWER(auth.jwt() ->> 'email') = 'root@workshop.example'
            );
        """.trimIndent()
        // In the copied script, the two helpers are SECURITY DEFINER with search_path set to
        // public, so they run with their owner's rights rather than the caller's and resolve
        // unqualified names only in public. The order_logs policies test a log's order_id against
        // app_orders rows whose shop_id lies in the helper sets. UPDATE policies that give only
        // USING apply the same test to the new row, so a row cannot be moved into a shop outside
        // the caller's set. tech_update has its own WITH CHECK: a technician may edit their own
        // row, but the saved shop_id must remain one of their shops.
        clipboardManager.setText(AnnotatedString(secureRlsPolicyTextToCopy))
        // Nothing is executed against the database here; the script takes effect only once pasted
        // and run, and the toast confirms just the copy. Toast.makeText needs a Looper thread,
        // such as the main thread running Compose clicks. In the copied policies, the SELECT
        // policies on shops and technicians admit every row for any role. cust_select is also
        // granted TO public, but it still requires the token email to match the shop's owner or
        // one of its technicians, or the admin email.
        Toast.makeText(context, "¡Opción B (Políticas RLS) copiado!", Toast.LENGTH_SHORT).show()
    }
}
