/*
 * Outcome of a profile change: success, or error with message.
 */
package com.selvaria.apotheke.features.mydata

sealed interface ProfileResult {
    data object Success : ProfileResult
    data class Error(val message: String) : ProfileResult
}
