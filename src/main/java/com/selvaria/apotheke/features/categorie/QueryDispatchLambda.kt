package com.selvaria.apotheke.features.categorie

import com.selvaria.apotheke.core.util.normalizePznOrNull

// Eine gültige PZN geht an 'onPznSearch', jeder andere Text getrimmt an 'onTextSearch'.
fun handleSearchQuery(
    onTextSearch: (String) -> Unit,
    onPznSearch: (String) -> Unit
): (String) -> Unit = { query ->
    val pzn = query.normalizePznOrNull()
    if (pzn != null) {
        // The normalized PZN is passed on, not the raw input.
        onPznSearch(pzn)
    } else {
        onTextSearch(query.trim())
    }
}
