/*
 * Finds the FragmentActivity behind a Context and runs an AndroidX biometric prompt that accepts
 * either a strong biometric or the device credential. launchBiometricPrompt requires a
 * FragmentActivity, which getActivity can recover from a wrapped Context. Results reach the caller
 * only through the onSuccess and onError callbacks, with user-facing messages in Spanish.
 */
package com.example.ui

import android.content.Context
import android.content.ContextWrapper
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object BiometricHelper {
    /**
     * Walks down through baseContext until it meets a FragmentActivity. It returns null when the
     * chain ends at a context that is not a ContextWrapper.
     */
    fun getActivity(context: Context): FragmentActivity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }

    fun launchBiometricPrompt(
        activity: FragmentActivity,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Setup runs on the UI thread. Any exception it throws is caught below and reported
        // through onError rather than propagated.
        activity.runOnUiThread {
            try {
                val biometricManager = BiometricManager.from(activity)
                // Check whether strong biometric or device-credential authentication is available
                val canAuthenticate = biometricManager.canAuthenticate(
                    BiometricManager.Authenticators.BIOMETRIC_STRONG or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL
                )

                // Only BIOMETRIC_SUCCESS leads to the prompt. Every other status is turned into a
                // message in the else branch.
                if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                    // The main executor delivers the callbacks, so onSuccess and onError run on
                    // the main thread.
                    val executor = ContextCompat.getMainExecutor(activity)
                    val biometricPrompt = BiometricPrompt(
                        activity,
                        executor,
                        object : BiometricPrompt.AuthenticationCallback() {
                            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                                super.onAuthenticationError(errorCode, errString)
                                onError("Error de autenticación: $errString")
                            }

                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                                super.onAuthenticationSucceeded(result)
                                onSuccess()
                            }

                            // The prompt stays open after a rejected attempt, so this can call
                            // onError several times before a final success or error.
                            override fun onAuthenticationFailed() {
                                super.onAuthenticationFailed()
                                onError("Huella dactilar no reconocida.")
                            }
                        }
                    )

                    // The authenticators match the availability check above. No negative button is
                    // set, because the builder rejects one when DEVICE_CREDENTIAL is allowed.
                    // Without required confirmation, passive biometrics succeed without an extra
                    // tap.
                    val promptInfo = BiometricPrompt.PromptInfo.Builder()
                        .setTitle("Inicio de Sesión con Huella")
                        .setSubtitle("Ingrese su huella para continuar")
                        .setAllowedAuthenticators(
                            BiometricManager.Authenticators.BIOMETRIC_STRONG or
                                BiometricManager.Authenticators.DEVICE_CREDENTIAL
                        )
                        .setConfirmationRequired(false)
                        .build()

                    biometricPrompt.authenticate(promptInfo)
                } else {
                    // The listed statuses get specific messages; any other status, such as a
                    // required security update, gets the generic text.
                    val errorDetail = when (canAuthenticate) {
                        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                            "No hay huellas registradas en este dispositivo. Por favor, configure la seguridad por huella en los ajustes de Android."
                        BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ->
                            "Este dispositivo no posee sensor biométrico de huellas dactilares."
                        BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ->
                            "El lector de huellas dactilares no está disponible de momento."
                        else -> "La autenticación por huella dactilar no está disponible o no está configurada."
                    }
                    onError(errorDetail)
                }
            } catch (e: Exception) {
                // localizedMessage can be null, so a fixed fallback text is passed instead.
                onError(e.localizedMessage ?: "Error iniciando lector de huellas")
            }
        }
    }
}
