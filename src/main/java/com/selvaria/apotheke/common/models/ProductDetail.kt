package com.selvaria.apotheke.common.models

/**
 * A product with all its variants and its cross-sell items.
 * [selected] is the variant at [selectedIndex].
 */
data class ProductDetail(
    val variants: List<ProductVariant>,
    val selectedIndex: Int = 0,
    val crossSell: List<CrossSellItem> = emptyList()
) {
    /**
     * Evaluated on every access; throws IndexOutOfBoundsException when variants is empty or
     * selectedIndex is out of range.
     */
    val selected: ProductVariant get() = variants[selectedIndex]
}
