/*
 * Builds the home screen's list by registering ten items on a LazyListScope. Fixed content lambdas
 * from HomeScreenComposables are mixed with lambdas built from the constructor's callbacks, view
 * model and state. Each built lambda is wrapped with composableLambdaInstance under its own
 * integer key, then cast to the item content type.
 */
package features.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import com.selvaria.apotheke.features.account.AccountComposableLambda
import com.selvaria.apotheke.features.categorie.CategorieComposableLambda
import com.selvaria.apotheke.features.pdfscreen.PdfScreenComposableLambda

/**
 * Each field is held only so it can be handed to the item lambdas built in invoke. homeState and
 * showStoreDialog are star-projected, so state of any value type is accepted.
 */
class HomeLazyColumnContent(
    val onProductClick: (Any) -> Unit,
    val onCategoryClick: (Any) -> Unit,
    val onAccountClick: () -> Unit,
    val onRefresh: () -> Unit,
    val viewModel: HomeViewModel,
    val homeState: State<*>,
    val showStoreDialog: MutableState<*>,
    val onRetry: () -> Unit
) : (LazyListScope) -> Unit {
    // Each entry is one item of the home screen's LazyColumn, in display order.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        scope.item(content = HomeScreenComposables.topAppBarItemContent)
        // The integer is this lambda's fixed key and true marks it as tracked; every wrapped item
        // here uses a different key.
        scope.item(
            content = composableLambdaInstance(
                -1530479482, true,
                CategorieComposableLambda(onProductClick, onCategoryClick, onAccountClick, 6)
            ) as @Composable LazyItemScope.() -> Unit
        )
        scope.item(
            content = composableLambdaInstance(
                -1294309659, true,
                AccountComposableLambda(onRefresh, 17)
            ) as @Composable LazyItemScope.() -> Unit
        )
        // The three product sections share viewModel, onProductClick and homeState and differ only
        // in the trailing argument 0, 1 or 2.
        scope.item(
            content = composableLambdaInstance(
                -1058139836, true,
                HomeProductSectionLambda(viewModel, onProductClick, homeState, 0)
            ) as @Composable LazyItemScope.() -> Unit
        )
        // The static banners reuse the singleton lambdas directly, so they need no wrapping or
        // key.
        scope.item(content = HomeScreenComposables.gratisVersandBannerContent)
        scope.item(content = HomeScreenComposables.hotlineBannerContent)
        scope.item(
            content = composableLambdaInstance(
                -349630367, true,
                HomeProductSectionLambda(viewModel, onProductClick, homeState, 1)
            ) as @Composable LazyItemScope.() -> Unit
        )
        scope.item(
            content = composableLambdaInstance(
                -113460544, true,
                HomeProductSectionLambda(viewModel, onProductClick, homeState, 2)
            ) as @Composable LazyItemScope.() -> Unit
        )
        scope.item(
            content = composableLambdaInstance(
                122709279, true,
                PdfScreenComposableLambda(showStoreDialog, 3)
            ) as @Composable LazyItemScope.() -> Unit
        )
        // This is a second AccountComposableLambda, given onRetry and 18 where the earlier one
        // takes onRefresh and 17.
        scope.item(
            content = composableLambdaInstance(
                358879102, true,
                AccountComposableLambda(onRetry, 18)
            ) as @Composable LazyItemScope.() -> Unit
        )
    }
}
