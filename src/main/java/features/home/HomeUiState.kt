/*
 * Immutable snapshot of the three product lists the home screen shows.
 */
package features.home

import com.selvaria.apotheke.common.models.ProductSummary

data class HomeUiState(
    val topProducts: List<ProductSummary>,
    val recommendedProducts: List<ProductSummary>,
    val recentProducts: List<ProductSummary>,
)
