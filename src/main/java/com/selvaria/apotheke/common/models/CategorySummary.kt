/*
 * Immutable category record; parentId and image default to null, and isAllesIn defaults to false.
 */
package com.selvaria.apotheke.common.models

data class CategorySummary(
    val id: String,
    val name: String,
    val parentId: String? = null,
    val image: String? = null,
    val isAllesIn: Boolean = false
)
