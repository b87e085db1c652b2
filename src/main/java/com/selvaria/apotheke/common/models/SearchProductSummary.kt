package com.selvaria.apotheke.common.models

/**
 * Zusammenfassung eines Produkts aus der API-Suche.
 */
data class SearchProductSummary(
    val pzn: String,
    val name: String,
    val name2: String? = null,
    val name3: String? = null,
    val image50: String? = null,
    val image100: String? = null,
    val price: Double,
    val uvp: Double? = null,
    val deliveryTime: Int? = null
)
