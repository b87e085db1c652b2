package com.selvaria.apotheke.features.legal;

import android.content.Context;

import di.InstanceProvider;

import support.ProvisionChecks;

public final class LegalDocsModule_ProvideSystemHtmlProviderFactory implements InstanceProvider<SystemHtmlProvider> {
    private final InstanceProvider<Context> contextProvider;

    private LegalDocsModule_ProvideSystemHtmlProviderFactory(InstanceProvider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SystemHtmlProvider get() {
        // Builds a new provider on every get() call, since no caching happens here.
        return provideSystemHtmlProvider(this.contextProvider.get());
    }

    public static LegalDocsModule_ProvideSystemHtmlProviderFactory create(InstanceProvider<Context> contextProvider) {
        return new LegalDocsModule_ProvideSystemHtmlProviderFactory(contextProvider);
    }

    /**
     * Delegates to LegalDocsModule and rejects a null result through checkProvided before
     * returning.
     */
    public static SystemHtmlProvider provideSystemHtmlProvider(Context context) {
        SystemHtmlProvider provideSystemHtmlProvider = LegalDocsModule.INSTANCE.provideSystemHtmlProvider(context);
        ProvisionChecks.checkProvided(provideSystemHtmlProvider);
        return provideSystemHtmlProvider;
    }
}
