/*
 * Supplies a SystemHtmlProvider that LegalDocsModule builds from an Android Context. create stores
 * the Context provider. get resolves a Context and passes it to the static
 * provideSystemHtmlProvider, which can also be called directly with a Context.
 */
package com.selvaria.apotheke.features.legal;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LegalDocsModule_ProvideSystemHtmlProviderFactory implements Factory<SystemHtmlProvider> {
    private final Provider<Context> contextProvider;

    private LegalDocsModule_ProvideSystemHtmlProviderFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SystemHtmlProvider get() {
        // Looks up the Context and calls the module again on every get, so this factory caches
        // nothing.
        return provideSystemHtmlProvider(this.contextProvider.get());
    }

    public static LegalDocsModule_ProvideSystemHtmlProviderFactory create(Provider<Context> contextProvider) {
        return new LegalDocsModule_ProvideSystemHtmlProviderFactory(contextProvider);
    }

    /**
     * Delegates to LegalDocsModule and rejects a null result through checkNotNullFromProvides before
     * returning.
     */
    public static SystemHtmlProvider provideSystemHtmlProvider(Context context) {
        SystemHtmlProvider provideSystemHtmlProvider = LegalDocsModule.INSTANCE.provideSystemHtmlProvider(context);
        Preconditions.checkNotNullFromProvides(provideSystemHtmlProvider);
        return provideSystemHtmlProvider;
    }
}
