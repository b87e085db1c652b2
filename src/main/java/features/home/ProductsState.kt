package features.home

/**
 * State of the home product lists. [Data.ProductsListPart] names the list a load is for;
 * HomeProductLoader picks its source by the ordinal, so the constants keep this order.
 */
sealed interface ProductsState {
    data object Data : ProductsState {
        enum class ProductsListPart { Toparticles, Toplist, Kuerzlich }
    }
}
