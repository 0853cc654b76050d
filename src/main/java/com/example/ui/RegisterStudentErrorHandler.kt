/*
 * Shows the error text from a failed student registration as a long toast, leaving the dialog
 * open.
 */
package com.example.ui

import android.content.Context
import android.widget.Toast

class RegisterStudentErrorHandler(
    private val context: Context
) : (String) -> Unit {
    override fun invoke(err: String) {
        Toast.makeText(context, err, Toast.LENGTH_LONG).show()
    }
}
