package com.example.ui

import com.google.gson.Gson

object ShopSocialsHelper {
    private val gson = Gson()
    private const val TAG_SEPARATOR = "---SOCIALS---"

    /**
     * Returns the clean, visually unadulterated description text of a shop; [fallback] stands in
     * for a missing one (the default text for display, "" where the text is saved back).
     */
    fun getCleanDescription(rawDescription: String?, fallback: String = "Servicio técnico autorizado"): String {
        // A null or blank description falls back to the default text.
        if (rawDescription.isNullOrBlank()) return fallback
        
        return if (rawDescription.contains(TAG_SEPARATOR)) {
            val clean = rawDescription.substringBefore(TAG_SEPARATOR).trim()
            // If only the socials block is present, the fallback is returned instead of an empty
            // string.
            clean.ifBlank { fallback }
        } else {
            // Without the separator the text is returned untouched, not trimmed.
            rawDescription
        }
    }

    /**
     * Parses the serialized JSON social links tucked into the shop's description
     */
    fun parseSocials(rawDescription: String?): ShopSocials {
        if (rawDescription.isNullOrBlank() || !rawDescription.contains(TAG_SEPARATOR)) {
            return ShopSocials()
        }
        return try {
            // Everything after the first separator is read as JSON.
            val jsonStr = rawDescription.substringAfter(TAG_SEPARATOR).trim()
            // Malformed or empty JSON yields an empty ShopSocials instead of an error.
            gson.fromJson(jsonStr, ShopSocials::class.java) ?: ShopSocials()
        } catch (e: Exception) {
            ShopSocials()
        }
    }

    /**
     * Reconstructs a raw description string combining clean text and serialized social links
     */
    fun buildRawDescription(cleanDesc: String, socials: ShopSocials): String {
        val jsonStr = gson.toJson(socials)
        // The format is the text, a blank line, the separator, then the JSON; parseSocials and
        // getCleanDescription split on that separator.
        return cleanDesc.trim() + "\n\n" + TAG_SEPARATOR + "\n" + jsonStr
    }
}
