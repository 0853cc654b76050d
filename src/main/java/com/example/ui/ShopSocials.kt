/*
 * Holds four social link strings, each defaulting to an empty string.
 */
package com.example.ui

data class ShopSocials(
    val facebook: String = "",
    val instagram: String = "",
    val tiktok: String = "",
    val x: String = ""
)
