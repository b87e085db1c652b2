package features.home

import androidx.compose.runtime.Composable
import com.selvaria.apotheke.common.models.ProductSummary

/**
 * One product of a home section's row: a card that hands the product's pzn to onProductClick.
 */
@Composable
fun ScreenSection(
    product: ProductSummary,
    onProductClick: (String) -> Unit,
) {
    ProductCard(product) { onProductClick(product.pzn) }
}
