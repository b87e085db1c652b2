/*
 * Creates ProfileViewModel from a ProfileRepositoryLegacy provider. create only stores the
 * provider. get asks the provider for a repository on every call and passes it to newInstance, so
 * each get yields a new view model.
 */
package com.selvaria.apotheke.features.mydata;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
    private final Provider<ProfileRepositoryLegacy> repoProvider;

    private ProfileViewModel_Factory(Provider<ProfileRepositoryLegacy> repoProvider) {
        this.repoProvider = repoProvider;
    }

    @Override
    public ProfileViewModel get() {
        return newInstance(this.repoProvider.get());
    }

    public static ProfileViewModel_Factory create(Provider<ProfileRepositoryLegacy> repoProvider) {
        return new ProfileViewModel_Factory(repoProvider);
    }

    public static ProfileViewModel newInstance(ProfileRepositoryLegacy profileRepositoryLegacy) {
        return new ProfileViewModel(profileRepositoryLegacy);
    }
}
