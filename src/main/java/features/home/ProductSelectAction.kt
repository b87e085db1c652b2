/*
 * Handles a product tap by first recording it on the view model and then passing its pzn to
 * onProductClick. All three index branches run the same two steps, so the index does not change
 * the outcome.
 */
package features.home

import com.selvaria.apotheke.common.models.ProductSummary

class ProductSelectAction(
    val viewModel: HomeViewModel,
    val onProductClick: (String) -> Unit,
    val index: Int
) : (ProductSummary) -> Unit {
    override fun invoke(product: ProductSummary) {
        when (index) {
            0 -> {
                viewModel.onProductViewed(product)
                onProductClick(product.pzn)
            }
            1 -> {
                viewModel.onProductViewed(product)
                onProductClick(product.pzn)
            }
            else -> {
                viewModel.onProductViewed(product)
                onProductClick(product.pzn)
            }
        }
    }
}
