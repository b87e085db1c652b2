/*
 * Holds one product variant as an immutable value, with a pzn, names, images, prices, package
 * sizes, flags, manufacturer and pharma-form data, delivery and tax fields, and error fields.
 */
package com.selvaria.apotheke.common.models

/**
 * Only pzn, name, images and prices are required. Every other field defaults to null, false or an
 * empty list, so sparse data still constructs. Equality, hashCode and copy compare every
 * constructor field, including both packageSizes and packageSize.
 */
data class ProductVariant(
    val pzn: String,
    val name: String,
    val displayName: String? = null,
    val shortDescription: String? = null,
    val longDescription: String? = null,
    val images: ProductImages,
    val prices: Prices,
    val packageSizes: List<PackageSize> = emptyList(),
    val packageSize: PackageSize? = null,
    val famID: String? = null,
    val blisterStatus: String? = null,
    val prescriptionMedicine: Boolean = false,
    val reImport: String? = null,
    val directOrder: String? = null,
    val narcotic: String? = null,
    val medicament: String? = null,
    val consultation: String? = null,
    val pharmaObl: String? = null,
    val name2: String? = null,
    val name3: String? = null,
    val manufacturerID: String? = null,
    val manufacturerName: String? = null,
    val pharmaFormID: String? = null,
    val pharmaForm: String? = null,
    val exemptFormCoPayment: String? = null,
    val shopBlocked: Boolean = false,
    val shopBlockedText: String? = null,
    val deliveryTime: Int? = null,
    val taxCode: String? = null,
    val infoText: String? = null,
    val biocideText: String? = null,
    val pdfUrl: String? = null,
    val pdfSizeKb: Int? = null,
    val itemPurchCost: Double? = null,
    val errorCode: String? = null,
    val errorText: String? = null,
)
