/*
 * Three optional image references for a product, each defaulting to null.
 */
package com.selvaria.apotheke.common.models

data class ProductImages(
    val image50: String? = null,
    val image100: String? = null,
    val image200: String? = null
)
