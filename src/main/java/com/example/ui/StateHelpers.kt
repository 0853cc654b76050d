/*
 * Gives single-expression functions for reading and writing individual MutableState and State
 * holders, so callers can pass a holder and a value instead of touching value directly. Every
 * setter assigns value, which makes any composable that read the holder recompose. Every getter
 * returns value, and a read during composition subscribes the caller to later writes.
 */
package com.example.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.data.OrderWithDetails
import com.example.data.Shop

// One-line reads and writes of the screens' state holders.
fun paymentAmountTextValue(state: MutableState<String>): String = state.value
/**
 * Boolean holders open a dialog on true and close it on false.
 */
fun setShowAddPaymentDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Writing null hides the dialog that shows this order; any order shows it.
 */
fun setActiveInvoiceForDialog(state: MutableState<OrderWithDetails?>, value: OrderWithDetails?) { state.value = value }
fun setShowEditShopDataDialog(state: MutableState<Shop?>, value: Shop?) { state.value = value }
fun showEditShopDataValue(state: MutableState<Shop?>): Shop? = state.value
/**
 * Same pattern for the status editor target, where null closes the editor.
 */
fun writeShowEditStatusDetails(state: MutableState<OrderWithDetails?>, value: OrderWithDetails?) { state.value = value }
fun writePaymentAmountText(state: MutableState<String>, value: String) { state.value = value }
fun writeShowPaymentInputDialog(state: MutableState<OrderWithDetails?>, value: OrderWithDetails?) { state.value = value }
/**
 * Writing an empty string makes the orders filter match every order with a non-null field.
 */
fun setSearchQuery(state: MutableState<String>, value: String) { state.value = value }
fun readSearchQuery(state: MutableState<String>): String = state.value
/**
 * These getters and setters work on any String holder; nothing but the name ties them to a shop
 * form.
 */
fun getShopName(state: MutableState<String>): String = state.value
fun getShopEmail(state: MutableState<String>): String = state.value
fun getShopPassword(state: MutableState<String>): String = state.value
fun getShopPlanType(state: MutableState<String>): String = state.value
fun getShopAddress(state: MutableState<String>): String = state.value
fun getShopPhone(state: MutableState<String>): String = state.value
fun setShopName(state: MutableState<String>, value: String) { state.value = value }
fun setShopEmail(state: MutableState<String>, value: String) { state.value = value }
fun setShopAddress(state: MutableState<String>, value: String) { state.value = value }
fun setShopPhone(state: MutableState<String>, value: String) { state.value = value }
fun setShowCreateShopDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowRegisterStudentDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Student field accessors follow the same one-holder, one-value pattern.
 */
fun getStudentName(state: MutableState<String>): String = state.value
fun setStudentName(state: MutableState<String>, value: String) { state.value = value }
fun getStudentDni(state: MutableState<String>): String = state.value
fun setStudentDni(state: MutableState<String>, value: String) { state.value = value }
fun getStudentEmail(state: MutableState<String>): String = state.value
fun setStudentEmail(state: MutableState<String>, value: String) { state.value = value }
fun getStudentPhone(state: MutableState<String>): String = state.value
fun setStudentPhone(state: MutableState<String>, value: String) { state.value = value }
fun setPrice12M(state: MutableState<String>, value: String) { state.value = value }
fun setShowDeleteConfirm(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowRenewalPlansDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setShowSupabaseConfigDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun writeShowTechAssignmentDialogForAdmin(state: MutableState<Boolean>, value: Boolean) { state.value = value }
/**
 * Takes read-only State, so it can read but never change the current shop.
 */
fun currentShopValue(state: State<Shop?>): Shop? = state.value
/**
 * Null means no role is held.
 */
fun activeRoleValue(state: State<String?>): String? = state.value
/**
 * Workshop profile accessors come in setter and getter pairs, one pair per field.
 */
fun setWorkshopName(state: MutableState<String>, value: String) { state.value = value }
fun workshopName(state: MutableState<String>): String = state.value
fun setWorkshopProfileName(state: MutableState<String>, value: String) { state.value = value }
fun workshopProfileName(state: MutableState<String>): String = state.value
fun setWorkshopDescription(state: MutableState<String>, value: String) { state.value = value }
fun workshopDescription(state: MutableState<String>): String = state.value
fun setWorkshopAddress(state: MutableState<String>, value: String) { state.value = value }
fun workshopAddress(state: MutableState<String>): String = state.value
fun setWorkshopPhone(state: MutableState<String>, value: String) { state.value = value }
fun workshopPhone(state: MutableState<String>): String = state.value
fun setWorkshopEmail(state: MutableState<String>, value: String) { state.value = value }
fun workshopEmail(state: MutableState<String>): String = state.value
fun setWorkshopPassword(state: MutableState<String>, value: String) { state.value = value }
fun workshopPassword(state: MutableState<String>): String = state.value
/**
 * The link fields are stored as plain text; nothing here checks their format.
 */
fun setWorkshopMapsUrl(state: MutableState<String>, value: String) { state.value = value }
fun workshopMapsUrl(state: MutableState<String>): String = state.value
fun setWorkshopFbUrl(state: MutableState<String>, value: String) { state.value = value }
fun workshopFbUrl(state: MutableState<String>): String = state.value
fun setWorkshopIgUrl(state: MutableState<String>, value: String) { state.value = value }
fun workshopIgUrl(state: MutableState<String>): String = state.value
fun setWorkshopTkUrl(state: MutableState<String>, value: String) { state.value = value }
fun workshopTkUrl(state: MutableState<String>): String = state.value
fun setWorkshopXUrl(state: MutableState<String>, value: String) { state.value = value }
fun workshopXUrl(state: MutableState<String>): String = state.value
/**
 * These two Booleans control the workshop edit dialog and the socials editor.
 */
fun setWorkshopShowEditDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
fun setWorkshopShowEditSocials(state: MutableState<Boolean>, value: Boolean) { state.value = value }
