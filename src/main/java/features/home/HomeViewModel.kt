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

    /**
     * Loading of top products starts once, when the view model is created.
     */
    init {
        viewModelScope.launch {
            repository.loadTopProducts()
        }
    }

    fun onProductViewed(product: ProductSummary) {
        val sessionManager = repository.sessionManager

        sessionManager.addRecentProduct(product)
        // Read after adding, so the snapshot already includes the product just viewed.
        val recentSnapshot = sessionManager.getRecentProducts()

        // copy keeps the top and recommended lists; only recentProducts changes.
        _uiState.value = _uiState.value.copy(
            recentProducts = recentSnapshot
        )
    }
}
