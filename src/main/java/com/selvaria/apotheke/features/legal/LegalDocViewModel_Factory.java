/*
 * Builds LegalDocViewModel for Dagger from a repository provider and a SavedStateHandle provider.
 * create only stores the two providers. get pulls one value from each and hands them to
 * newInstance, which calls the constructor directly and also accepts ready-made values.
 */
package com.selvaria.apotheke.features.legal;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LegalDocViewModel_Factory implements Factory<LegalDocViewModel> {
    private final Provider<LegalDocsRepository> repoProvider;
    private final Provider<SavedStateHandle> savedStateHandleProvider;

    private LegalDocViewModel_Factory(Provider<LegalDocsRepository> repoProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
        this.repoProvider = repoProvider;
        this.savedStateHandleProvider = savedStateHandleProvider;
    }

    @Override
    public LegalDocViewModel get() {
        // Queries both providers on every call, so each get yields a new view model.
        return newInstance(this.repoProvider.get(), this.savedStateHandleProvider.get());
    }

    public static LegalDocViewModel_Factory create(Provider<LegalDocsRepository> repoProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
        return new LegalDocViewModel_Factory(repoProvider, savedStateHandleProvider);
    }

    public static LegalDocViewModel newInstance(LegalDocsRepository legalDocsRepository, SavedStateHandle savedStateHandle) {
        return new LegalDocViewModel(legalDocsRepository, savedStateHandle);
    }
}
