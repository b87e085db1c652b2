/*
 * Holds one order line: pzn, name and a whole-number quantity.
 */
package com.selvaria.apotheke.features.myorders

data class OrderPosition(
    val pzn: String,
    val name: String,
    val qty: Int
)
