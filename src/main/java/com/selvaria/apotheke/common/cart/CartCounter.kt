/*
 * Holds the shopping-cart article count as a StateFlow and reloads it from the database on a
 * background coroutine, once at first use and again on each refresh call.
 */
package com.selvaria.apotheke.common.cart

import com.selvaria.apotheke.ApothekeMain
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object CartCounter {
    /**
     * SupervisorJob keeps one failed refresh coroutine from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count.asStateFlow()

    init { refresh() }

    fun refresh() {
        scope.launch {
            // Falls back to 0 when the cart cannot be read
            val c = runCatching {
                ApothekeMain.myDB.getCountOfAllArticleInShoppingCart()
            }.getOrDefault(0)
            _count.emit(c)
        }
    }
}
