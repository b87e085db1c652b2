package com.selvaria.apotheke.features.myorders

import gh.g0_2
import kotlinx.coroutines.withContext

suspend fun ApiExchangeLocalCart.addOrderPositionsToLocalCart(
    positions: List<OrderPosition>,
    preferLargeImage: Boolean = true
): Result<Unit> =
    withContext(g0_2.b) {
        kotlin.runCatching {
            // The first failure stops the loop and fails the Result; earlier positions are not
            // rolled back here.
            positions.forEach { position ->
                addPznToLocalCart(position.pzn, position.qty, preferLargeImage).getOrThrow()
            }
        }
    }
