/*
 * Immutable state for a product detail view: loading flag, loaded product or error message,
 * quantity starting at one, favorite flag.
 */
package com.selvaria.apotheke.features.productdetails

import com.selvaria.apotheke.common.models.ProductDetail

data class ProductDetailUiState(
  val loading: Boolean = false,
  val data: ProductDetail? = null,
  val error: String? = null,
  val quantity: Int = 1,
  val isFavorite: Boolean = false,
)
