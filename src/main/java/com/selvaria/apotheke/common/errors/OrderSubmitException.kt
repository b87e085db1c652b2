/*
 * Unchecked exception that carries a message and, optionally, the cause it wraps.
 */
package com.selvaria.apotheke.common.errors

class OrderSubmitException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
