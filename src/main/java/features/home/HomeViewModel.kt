/*
 * Holds the home screen's product lists in a state flow, filling them once from the loader at
 * creation and updating the recent list as products are viewed. Clicks from any of the three lists
 * look up the product by pzn in that list, record it in the loader's session, then navigate.
 */
package features.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.common.models.ProductSummary
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeViewModel(
    private val repository: HomeProductLoader
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        HomeUiState(
            topProducts = emptyList(),
            recommendedProducts = emptyList(),
            recentProducts = emptyList()
        )
    )

    val uiState: StateFlow<HomeUiState> = _uiState

    init {
        // The three loads run one after another, and the state stays empty until all have
        // returned; the second list fills recommendedProducts by position.
        viewModelScope.launch {
            val topList = repository.loadProducts(ProductsState.Data.ProductsListPart.Toplist)
            val topArticles = repository.loadProducts(ProductsState.Data.ProductsListPart.Toparticles)
            val recent = repository.loadProducts(ProductsState.Data.ProductsListPart.Kuerzlich)
            _uiState.value = HomeUiState(topList, topArticles, recent)
        }
    }

    fun onProductViewed(product: ProductSummary) {
        val sessionManager = repository.session

        sessionManager.addRecentProduct(product)
        // Reads back the session's whole recent list rather than adding locally, so ordering and
        // duplicates follow the session.
        val recentSnapshot = sessionManager.getRecentProducts()

        _uiState.value = _uiState.value.copy(
            recentProducts = recentSnapshot
        )
    }

    fun onTopProductClicked(pzn: String, onNavigateToProduct: (String) -> Unit) =
        onProductClicked(_uiState.value.topProducts, pzn, onNavigateToProduct)

    fun onRecommendedProductClicked(pzn: String, onNavigateToProduct: (String) -> Unit) =
        onProductClicked(_uiState.value.recommendedProducts, pzn, onNavigateToProduct)

    fun onRecentProductClicked(pzn: String, onNavigateToProduct: (String) -> Unit) =
        onProductClicked(_uiState.value.recentProducts, pzn, onNavigateToProduct)

    // Records the view first, then navigates with the pzn (as ProductSelectAction does).
    private fun onProductClicked(products: List<ProductSummary>, pzn: String, onNavigateToProduct: (String) -> Unit) {
        // If no product in that list has the pzn, nothing is recorded but navigation still
        // happens.
        products.firstOrNull { it.pzn == pzn }?.let { onProductViewed(it) }
        onNavigateToProduct(pzn)
    }
}
