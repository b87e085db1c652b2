/*
 * Bundles a locally loaded form with the salutation names that go with it.
 */
package com.selvaria.apotheke.features.mydata

data class LocalLoadResult(
    val form:            ProfileForm,
    val salutationNames: List<String>,
)
