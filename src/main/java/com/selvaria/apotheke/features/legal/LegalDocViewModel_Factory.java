package com.selvaria.apotheke.features.legal;

import androidx.lifecycle.SavedStateHandle;

import di.InstanceProvider;

/**
 * Builds a LegalDocViewModel from the repository and the SavedStateHandle. Each get() pulls values
 * from both providers again, so instance reuse depends on those providers.
 */
public final class LegalDocViewModel_Factory implements InstanceProvider<LegalDocViewModel> {
    private final InstanceProvider<LegalDocsRepository> repoProvider;
    private final InstanceProvider<SavedStateHandle> savedStateHandleProvider;

    private LegalDocViewModel_Factory(InstanceProvider<LegalDocsRepository> repoProvider, InstanceProvider<SavedStateHandle> savedStateHandleProvider) {
        this.repoProvider = repoProvider;
        this.savedStateHandleProvider = savedStateHandleProvider;
    }

    @Override
    public LegalDocViewModel get() {
        return newInstance(this.repoProvider.get(), this.savedStateHandleProvider.get());
    }

    public static LegalDocViewModel_Factory create(InstanceProvider<LegalDocsRepository> repoProvider, InstanceProvider<SavedStateHandle> savedStateHandleProvider) {
        return new LegalDocViewModel_Factory(repoProvider, savedStateHandleProvider);
    }

    /**
     * Calls the constructor directly, for callers that already hold both dependencies.
     */
    public static LegalDocViewModel newInstance(LegalDocsRepository legalDocsRepository, SavedStateHandle savedStateHandle) {
        return new LegalDocViewModel(legalDocsRepository, savedStateHandle);
    }
}
