/*
 * Holds one constant string that names a security level.
 */
package com.example.ui

object SecurityComponents {
    const val SECURITY_LEVEL = "HIGH"
}
