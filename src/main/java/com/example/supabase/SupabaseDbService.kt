/*
 * Declares the Retrofit calls for the Supabase REST tables the app syncs, plus one server-time
 * RPC. Reads return decoded lists directly, so Retrofit throws on a non-2xx reply. Writes return
 * Response<Unit> and leave the status check to the caller. Every upsert sends a Prefer header
 * asking the server to merge a row whose key already exists. Filter and delete arguments are sent
 * as given. Bodies are encoded by the Gson of the Retrofit that created this interface.
 */
package com.example.supabase

import com.example.data.Technician
import com.google.gson.JsonElement
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface SupabaseDbService {
    /**
     * select defaults to "*", meaning all columns. Retrofit leaves a null query parameter off the
     * URL, so the plain call sends no shop_id or email filter. A filter string needs the REST
     * operator prefix, for example eq. followed by the value.
     */
    @GET("rest/v1/technicians")
    suspend fun getTechnicians(@Query("select") select: String = "*", @Query("shop_id") shopFilter: String? = null, @Query("email") emailFilter: String? = null): List<Technician>

    /**
     * With the default Prefer value an existing key is merged rather than rejected. Passing
     * another Prefer value changes how conflicts are handled.
     */
    @POST("rest/v1/technicians")
    suspend fun upsertTechnician(@Body technician: Technician, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    /**
     * The argument becomes the id query parameter unchanged, so it must be a full filter
     * expression rather than a bare number.
     */
    @DELETE("rest/v1/technicians")
    suspend fun deleteTechnician(@Query("id") filter: String): Response<Unit>

    /**
     * Batch form of the upsert: one POST carries a JSON array, and every row follows the same
     * merge rule.
     */
    @POST("rest/v1/technicians")
    suspend fun upsertTechnicians(@Body technicians: List<Technician>, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    /**
     * Shops can be narrowed by an id or email filter. Either filter is omitted when it is null.
     */
    @GET("rest/v1/shops")
    suspend fun getShops(@Query("select") select: String = "*", @Query("id") idFilter: String? = null, @Query("email") emailFilter: String? = null): List<com.example.data.Shop>

    @POST("rest/v1/shops")
    suspend fun upsertShop(@Body shop: com.example.data.Shop, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @DELETE("rest/v1/shops")
    suspend fun deleteShop(@Query("id") filter: String): Response<Unit>

    /**
     * Customers, stock items, shop transactions and repair orders all filter by shop_id only.
     */
    @GET("rest/v1/customers")
    suspend fun getCustomers(@Query("select") select: String = "*", @Query("shop_id") shopFilter: String? = null): List<com.example.data.Customer>

    @POST("rest/v1/customers")
    suspend fun upsertCustomer(@Body customer: com.example.data.Customer, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @POST("rest/v1/customers")
    suspend fun upsertCustomers(@Body customers: List<com.example.data.Customer>, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @DELETE("rest/v1/customers")
    suspend fun deleteCustomer(@Query("id") filter: String): Response<Unit>

    /**
     * Each element is decoded by whatever adapter the Gson has registered for StockItem.
     */
    @GET("rest/v1/stock_items")
    suspend fun getStockItems(@Query("select") select: String = "*", @Query("shop_id") shopFilter: String? = null): List<com.example.data.StockItem>

    @POST("rest/v1/stock_items")
    suspend fun upsertStockItem(@Body item: com.example.data.StockItem, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @POST("rest/v1/stock_items")
    suspend fun upsertStockItems(@Body items: List<com.example.data.StockItem>, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @DELETE("rest/v1/stock_items")
    suspend fun deleteStockItem(@Query("id") filter: String): Response<Unit>

    @GET("rest/v1/shop_transactions")
    suspend fun getShopTransactions(@Query("select") select: String = "*", @Query("shop_id") shopFilter: String? = null): List<com.example.data.ShopTransaction>

    @POST("rest/v1/shop_transactions")
    suspend fun upsertShopTransaction(@Body transaction: com.example.data.ShopTransaction, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @POST("rest/v1/shop_transactions")
    suspend fun upsertShopTransactions(@Body transactions: List<com.example.data.ShopTransaction>, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @DELETE("rest/v1/shop_transactions")
    suspend fun deleteShopTransaction(@Query("id") filter: String): Response<Unit>

    /**
     * Repair orders are stored in the app_orders table.
     */
    @GET("rest/v1/app_orders")
    suspend fun getRepairOrders(@Query("select") select: String = "*", @Query("shop_id") shopFilter: String? = null): List<com.example.data.RepairOrder>

    @POST("rest/v1/app_orders")
    suspend fun upsertRepairOrder(@Body order: com.example.data.RepairOrder, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @POST("rest/v1/app_orders")
    suspend fun upsertRepairOrders(@Body orders: List<com.example.data.RepairOrder>, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @DELETE("rest/v1/app_orders")
    suspend fun deleteRepairOrder(@Query("id") filter: String): Response<Unit>

    /**
     * Used parts and order logs filter by order_id instead of shop_id.
     */
    @GET("rest/v1/used_parts")
    suspend fun getUsedParts(@Query("select") select: String = "*", @Query("order_id") orderFilter: String? = null): List<com.example.data.UsedPart>

    @POST("rest/v1/used_parts")
    suspend fun upsertUsedPart(@Body part: com.example.data.UsedPart, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @POST("rest/v1/used_parts")
    suspend fun upsertUsedParts(@Body parts: List<com.example.data.UsedPart>, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @DELETE("rest/v1/used_parts")
    suspend fun deleteUsedPart(@Query("id") filter: String): Response<Unit>

    @GET("rest/v1/order_logs")
    suspend fun getOrderLogs(@Query("select") select: String = "*", @Query("order_id") orderFilter: String? = null): List<com.example.data.OrderLog>

    @POST("rest/v1/order_logs")
    suspend fun upsertOrderLog(@Body log: com.example.data.OrderLog, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    @POST("rest/v1/order_logs")
    suspend fun upsertOrderLogs(@Body logs: List<com.example.data.OrderLog>, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    /**
     * This read has no filter parameter and returns whatever pricing rows the server exposes.
     */
    @GET("rest/v1/saas_pricing")
    suspend fun getSaaSPricing(@Query("select") select: String = "*"): List<com.example.data.SaaSPricing>

    @POST("rest/v1/saas_pricing")
    suspend fun upsertSaaSPricing(@Body pricing: com.example.data.SaaSPricing, @Header("Prefer") prefer: String = "resolution=merge-duplicates"): Response<Unit>

    /**
     * Calls the get_server_time database function through the rpc path with an empty POST. The
     * reply is kept as a raw JsonElement because its shape depends on that function.
     */
    @POST("rest/v1/rpc/get_server_time")
    suspend fun getServerTime(): Response<JsonElement>

    /**
     * A plain insert with no Prefer header, so a duplicate key comes back as an error response
     * instead of being merged.
     */
    @POST("rest/v1/allowed_students")
    suspend fun insertAllowedStudent(@Body student: com.example.data.AllowedStudent): Response<Unit>
}
