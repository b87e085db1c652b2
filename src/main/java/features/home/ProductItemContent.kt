/*
 * Adds one ProductCard per product to a lazy list, passing the clicked product back to the caller.
 */
package features.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.selvaria.apotheke.common.models.ProductSummary

fun LazyListScope.productItems(
    products: List<ProductSummary>,
    onClick: (ProductSummary) -> Unit
) {
    items(products) { product ->
        ProductCard(product) { onClick(product) }
    }
}
