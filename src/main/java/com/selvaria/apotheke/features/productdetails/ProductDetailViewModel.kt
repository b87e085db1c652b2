/*
 * Holds the product detail screen's state in one StateFlow. That state is filled from a network
 * load, a local notepad table that backs the favorite flag, and a cart add call. load fetches the
 * detail by pzn and source, then checks the notepad so data and isFavorite arrive together. Image
 * bytes cached through cacheDetailImageBytes are shared by toggleWishlist and addToCart, and a
 * successful add clears them. cartSummary is recomputed from the current state on every read.
 */
package com.selvaria.apotheke.features.productdetails

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvaria.apotheke.ApothekeMain
import com.selvaria.apotheke.common.cart.CartCounter
import com.selvaria.apotheke.common.models.ProductDetail
import com.selvaria.apotheke.common.models.ProductVariant
import com.selvaria.apotheke.common.networks.ApiExchangeRepository
import com.selvaria.apotheke.navigation.Routes
import com.selvaria.apotheke.utils.normalizePzn8
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.parcelize.Parcelize

class ProductDetailViewModel(
    private val apiRepo: ApiExchangeRepository
) : ViewModel() {

    private val _ui = MutableStateFlow(ProductDetailUiState())
    val ui: StateFlow<ProductDetailUiState> = _ui
    private var detailImageBytes: ByteArray? = null

    private var lastKey: Pair<String, Routes.SourceParam>? = null
    private var loadJob: Job? = null

    /** Load once per pzn+source; skipped while loading or once data is present. */
    fun load(pzn: String, src: Routes.SourceParam) {
        val key = pzn to src
        // A repeat call with the same key returns while loading or after success, but after a
        // failure (not loading, no data) it loads again.
        if (lastKey == key && (_ui.value.loading || _ui.value.data != null)) return
        lastKey = key

        // Cancels the earlier load so a late response for an older key cannot overwrite the state.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _ui.value = _ui.value.copy(loading = true, error = null)
            val res = apiRepo.getProductDetail(pzn, src)
            res.onSuccess { data ->
                val fav = withContext(Dispatchers.IO) { ApothekeMain.myDB.existInNotepad(pzn) }
                _ui.value = _ui.value.copy(loading = false, data = data, isFavorite = fav)
            }.onFailure { e ->
                _ui.value = _ui.value.copy(loading = false, error = e.message ?: "Unbekannter Fehler")
            }
        }
    }

    fun selectVariant(index: Int) {
        val d = _ui.value.data ?: return
        // An out-of-range index is ignored, so selectedIndex stays within variants.
        if (index !in d.variants.indices) return
        _ui.value = _ui.value.copy(data = d.copy(selectedIndex = index))
    }

    fun setQuantity(q: Int) {
        // For example, 0 becomes 1 and 25 becomes 20.
        _ui.value = _ui.value.copy(quantity = q.coerceIn(1, 20))
    }

    /** Wishlist toggle (uses Notepad table) */
    fun toggleWishlist(pzn: String, v: ProductVariant) {
        viewModelScope.launch(Dispatchers.IO) {
            val db = ApothekeMain.myDB
            if (db.existInNotepad(pzn)) {
                db.removeFromNotepad(pzn)
            } else {
                val pzn8 = normalizePzn8(pzn)
                // The price is formatted with two decimals in the default locale, and a null price
                // is stored as 0.00.
                val data = hashMapOf<String, Any>(
                    "pzn" to pzn8,
                    "name" to (v.name.orEmpty()),
                    "price" to String.format("%.2f", v.prices.price ?: 0.0)
                )
                // The image is attached only when non-empty bytes were cached earlier.
                detailImageBytes?.takeIf { it.isNotEmpty() }?.let { data["imgData"] = it }
                db.addToNotepad(data)
            }
            // Re-read after the toggle so isFavorite mirrors what the table now holds.
            val exists = db.existInNotepad(pzn)
            withContext(Dispatchers.Main) { _ui.value = _ui.value.copy(isFavorite = exists) }
        }
    }

    fun cacheDetailImageBytes(bytes: ByteArray?) {
        // Null or empty input keeps whatever bytes were cached before.
        if (bytes != null && bytes.isNotEmpty()) detailImageBytes = bytes
    }
    fun addToCart(
        onSuccess: () -> Unit,
        onBlocked: (String) -> Unit,
        onLimited: (Int) -> Unit = {},
        onFailure: (String) -> Unit = {}
    ) {
        val d = _ui.value.data ?: return
        val v = d.selected ?: return
        // A blocked variant, or a price below one cent (a null price counts as 0.0), goes to
        // onBlocked without launching anything.
        if (v.shopBlocked || (v.prices.price ?: 0.0) < 0.01) {
            onBlocked(v.shopBlockedText ?: "Derzeit nicht lieferbar")
            return
        }
        // The quantity is captured before launching, so a later setQuantity does not change this
        // add.
        val qty = _ui.value.quantity
        viewModelScope.launch {
            // A failure whose message is "MAX_REACHED" reports the limit 20 through onLimited, and
            // any other failure reports a fixed message through onFailure.
            ProductRepositoryLegacy.add(v, qty, detailImageBytes)
                .onSuccess {
                    detailImageBytes = null
                    CartCounter.refresh()
                    onSuccess() }
                .onFailure { e ->
                    if (e.message == "MAX_REACHED") onLimited(20) else onFailure("Zum Warenkorb hinzufügen fehlgeschlagen")
                }
        }
    }

    val cartSummary: CartSummary?
        get() {
            val d = _ui.value.data ?: return null
            val v = d.selected ?: return null
            val qty = _ui.value.quantity
            val price = v.prices.price ?: 0.0
            // For example, quantity 3 at 4.50 gives CartSummary(3, 13.5).
            return if (qty <= 0 || price < 0.01) null else CartSummary(qty, price * qty)
        }

    @Parcelize
    data class CartSummary(
        val itemCount: Int,
        val totalPrice: Double
    ): Parcelable
}
