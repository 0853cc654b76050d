/*
 * Starts the app: prepares the Supabase settings, gets the shared view model and shows the themed
 * Compose UI rooted at AppRoot.
 */
package com.example

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.example.supabase.SupabaseManager
import com.example.ui.AppRoot
import com.example.ui.TechLogViewModel
import com.example.ui.theme.TechLogTheme

/** A FragmentActivity, because the fingerprint prompt (BiometricHelper) needs one. */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SupabaseManager.initConfig(this)
        // Scoping to the activity keeps one TechLogViewModel across configuration changes, and the
        // Android factory hands it the Application.
        val viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[TechLogViewModel::class.java]
        setContent {
            TechLogTheme {
                AppRoot(viewModel)
            }
        }
    }
}
