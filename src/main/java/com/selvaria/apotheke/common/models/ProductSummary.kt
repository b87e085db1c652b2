/*
 * Product listing entry: pzn, name and price are required, and every other field defaults to null.
 */
package com.selvaria.apotheke.common.models

data class ProductSummary(
    val pzn: String,
    val name: String,
    val image100: String? = null,
    val image200: String? = null,
    val price: Double,
    val uvp: Double? = null,
    val basePrice: String? = null,
    val rank: Int? = null
)
