/*
 * Reads and writes a biometric-enabled flag and a linked email in one private SharedPreferences
 * file, which is fetched again on every call. Writes use apply, so later reads see the new values
 * at once while the disk write happens in the background.
 */
package com.example.ui

import android.content.Context

object SecurityPrefs {
    private const val PREFS_NAME = "security_prefs"
    private const val KEY_BIO_ENABLED = "biometric_enabled"
    private const val KEY_BIO_EMAIL = "biometric_email"

    fun isBiometricEnabled(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_BIO_ENABLED, false)
    }

    fun setBiometricEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_BIO_ENABLED, enabled).apply()
    }

    /**
     * Returns an empty string when no email is stored.
     */
    fun getBiometricEmail(context: Context): String {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_BIO_EMAIL, "") ?: ""
    }

    fun setBiometricEmail(context: Context, email: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(KEY_BIO_EMAIL, email).apply()
    }
}
