/*
 * Article record keyed by pzn; the extra names, images and price may be null.
 */
package com.selvaria.apotheke.common.models

data class CrossSellItem(
    val pzn: String,
    val name: String,
    val name2: String?,
    val name3: String?,
    val image100: String?,
    val image200: String?,
    val price: String? = null
)
