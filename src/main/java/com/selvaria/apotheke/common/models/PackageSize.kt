/*
 * Amount and unit for one article pzn, both kept as nullable strings.
 */
package com.selvaria.apotheke.common.models

data class PackageSize(
    val articlePzn: String,
    val amount: String?,
    val unit: String?
)
