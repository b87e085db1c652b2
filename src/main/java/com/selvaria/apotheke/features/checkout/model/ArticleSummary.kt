/*
 * Holds one checkout line item with its quantity, unit price and optional image bytes.
 */
package com.selvaria.apotheke.features.checkout.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class ArticleSummary(
    val pzn        : String,
    val name       : String,
    val pack       : String? = null,
    val qty        : Int,
    val price      : Double,
    val imgData    : ByteArray?,
    val taskId     : String? = null,
    val accessCode : String? = null
) {
    /**
     * Computed on every read: qty 3 at price 2.5 gives 7.5; Double arithmetic can show rounding in
     * sums.
     */
    val lineTotal: Double get() = qty * price
}
