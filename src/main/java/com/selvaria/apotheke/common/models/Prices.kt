/*
 * Nullable numeric price and uvp, plus a base price held as text.
 */
package com.selvaria.apotheke.common.models

data class Prices(
    val price: Double?,
    val uvp: Double?,
    val basePrice: String?

)
