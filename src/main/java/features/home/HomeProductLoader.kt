/*
 * Fetches the products for one home section, chosen by the ordinal of a ProductsListPart. Ordinal
 * 0 asks for 15 top articles, ordinal 1 for a top list of 10, and ordinal 2 reads recent products
 * from the session.
 */
package features.home

import com.selvaria.apotheke.common.networks.ApiExchangeRepository
import com.selvaria.apotheke.session.SessionManager

class HomeProductLoader(
    val apiRepo: ApiExchangeRepository,
    val session: SessionManager
) {

    // A failed request yields an empty list.
    suspend fun loadProducts(source: ProductsState.Data.ProductsListPart) = when (source.ordinal) {
        0 -> apiRepo.getTopArticles(15).getOrDefault(emptyList())
        1 -> apiRepo.getToplist(10).getOrDefault(emptyList())
        2 -> session.getRecentProducts()
        else -> throw NoWhenBranchMatchedException()
    }
}
