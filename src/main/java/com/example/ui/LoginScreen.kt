package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.neonCyan
import com.example.ui.theme.slateDark
import com.example.ui.theme.statusRed
import com.example.ui.theme.textGray
import com.example.ui.theme.textWhite

@Composable
fun LoginScreen(viewModel: TechLogViewModel) {
    val context = LocalContext.current
    val email = remember { mutableStateOf(SecurityPrefs.getBiometricEmail(context)) }
    val password = remember { mutableStateOf("") }
    val rememberFingerprint = remember { mutableStateOf(SecurityPrefs.isBiometricEnabled(context)) }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val showSupabaseConfig = remember { mutableStateOf(false) }
    val onConfigCloudClick = remember { ConfigCloudClickAction { showSupabaseConfig.value = true } }

    val onResult: (Boolean, String?) -> Unit = { ok, message ->
        loading.value = false
        error.value = message
        if (ok) {
            SecurityPrefs.setBiometricEnabled(context, rememberFingerprint.value)
            SecurityPrefs.setBiometricEmail(context, if (rememberFingerprint.value) email.value.trim() else "")
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(slateDark).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("🛠️ Gestión de Taller", color = neonCyan, fontSize = 24.sp, fontWeight = FontWeight.Black)
        Text("Inicie sesión para continuar", color = textGray, fontSize = 13.sp)
        Spacer(Modifier.height(24.dp))
        OutlinedTextField(
            value = email.value,
            onValueChange = { email.value = it },
            label = { Text("Correo electrónico") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it },
            label = { Text("Contraseña") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().clickable { rememberFingerprint.value = !rememberFingerprint.value }
        ) {
            Checkbox(checked = rememberFingerprint.value, onCheckedChange = { rememberFingerprint.value = it })
            Text("Ingresar con huella la próxima vez", color = textWhite, fontSize = 13.sp)
        }
        error.value?.let {
            Text(it, color = statusRed, fontSize = 13.sp, modifier = Modifier.padding(vertical = 8.dp))
        }
        Button(
            onClick = {
                if (email.value.isBlank() || password.value.isBlank()) {
                    error.value = "Ingrese correo y contraseña"
                } else {
                    loading.value = true
                    viewModel.login(email.value, password.value, onResult)
                }
            },
            enabled = !loading.value,
            colors = ButtonDefaults.buttonColors(containerColor = neonCyan, contentColor = slateDark),
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(if (loading.value) "INGRESANDO..." else "INGRESAR", fontWeight = FontWeight.Bold)
        }
        if (SecurityPrefs.isBiometricEnabled(context) && SecurityPrefs.getBiometricEmail(context).isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            OutlinedButton(
                onClick = {
                    val activity = BiometricHelper.getActivity(context)
                    if (activity == null) {
                        error.value = "La huella no está disponible en esta pantalla"
                    } else {
                        BiometricHelper.launchBiometricPrompt(
                            activity,
                            onSuccess = {
                                loading.value = true
                                viewModel.loginWithSavedCredentials(SecurityPrefs.getBiometricEmail(context), onResult)
                            },
                            onError = { error.value = it }
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Icon(Icons.Default.Fingerprint, contentDescription = null, tint = neonCyan)
                Text("  Ingresar con huella", color = neonCyan)
            }
        }
        TextButton(onClick = onConfigCloudClick) {
            Text("⚙️ Configurar nube", color = textGray, fontSize = 12.sp)
        }
    }
    if (showSupabaseConfig.value) SupabaseConfigDialog(showSupabaseConfig, context)
}
