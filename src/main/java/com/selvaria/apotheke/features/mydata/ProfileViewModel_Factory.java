package com.selvaria.apotheke.features.mydata;

import di.InstanceProvider;

/**
 * Creates a ProfileViewModel from its legacy repository. Unlike LegalDocViewModel, it takes no
 * SavedStateHandle.
 */
public final class ProfileViewModel_Factory implements InstanceProvider<ProfileViewModel> {
    private final InstanceProvider<ProfileRepositoryLegacy> repoProvider;

    private ProfileViewModel_Factory(InstanceProvider<ProfileRepositoryLegacy> repoProvider) {
        this.repoProvider = repoProvider;
    }

    @Override
    public ProfileViewModel get() {
        return newInstance(this.repoProvider.get());
    }

    public static ProfileViewModel_Factory create(InstanceProvider<ProfileRepositoryLegacy> repoProvider) {
        return new ProfileViewModel_Factory(repoProvider);
    }

    public static ProfileViewModel newInstance(ProfileRepositoryLegacy profileRepositoryLegacy) {
        return new ProfileViewModel(profileRepositoryLegacy);
    }
}
