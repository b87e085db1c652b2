package com.selvaria.apotheke.features.checkout

/**
 * Adds no dispatcher switch; callers get repo.loadInitial's result unchanged.
 */
private suspend fun OrderConfirmationViewModel.loadInitialState() = repo.loadInitial()
