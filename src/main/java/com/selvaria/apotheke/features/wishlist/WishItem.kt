/*
 * Holds one wish-list product as immutable values: its identifiers, texts, three prices as numbers
 * and as preformatted strings, PDF data, flags and optional image bytes.
 */
package com.selvaria.apotheke.features.wishlist

/**
 * The generated equals and hashCode compare imageBytes by array identity, not by its contents.
 */
data class WishItem(
    val pzn: String,
    val pzn8: String,
    val pznInt: Int,
    val title: String,
    val subTitle1: String?,
    val subTitle2: String?,
    val infoText: String?,
    val longDescription: String?,
    val price: Double,
    val price2: Double,
    val price3: Double,
    val priceStr: String,
    val price2Str: String,
    val price3Str: String,
    val isPriceZero: Boolean,
    val pdf: String?,
    val pdfSize: Int,
    val rx: Boolean,
    val shopBlocked: Boolean,
    val imageBytes: ByteArray?,
    val sofortLieferbar: Boolean,
)
