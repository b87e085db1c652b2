/*
 * Bundles three-argument callbacks over one captured value, with caseIndex picking the behaviour.
 * Cases 0 to 3, and every index other than 0 to 4, forward to composable content functions. Case 4
 * builds a route pattern rather than a concrete route, adding a "{name}" placeholder for each
 * argument. It uses the same path-or-query rule as NavArgumentDispatchFunction3, so the pattern
 * and a filled route put each argument in the same place.
 */
package com.selvaria.apotheke

import androidx.compose.runtime.Composer
import com.selvaria.apotheke.common.models.ProductSummary
import com.selvaria.apotheke.common.models.ProductVariant
import com.selvaria.apotheke.features.checkout.model.OrderConfirmationUiState
import com.selvaria.apotheke.features.checkout.ui.billingAddressDetails
import com.selvaria.apotheke.features.mydata.ProfileUiState
import com.selvaria.apotheke.features.mydata.saveButtonContent
import com.selvaria.apotheke.features.productdetails.ui.showBiocideBanner
import composeui.ContentScope
import functions.TernaryFunction
import home.ProductCards
import layout.ColumnContentScope
import layout.ContentPadding
import layout.RowContentScope
import navcore.CollectionArgType
import navcore.HostController
import navcore.NavArgType
import routes.ParamType
import routing.RouteBuilder
import serial.TypeSerializer

class NavPathArgumentFunction3(@JvmField val capturedValue: Any?, @JvmField val caseIndex: Int) : TernaryFunction {

    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> return showNavGraph(capturedValue as HostController, p0 as ContentPadding, p1 as Composer, p2 as Int)
            1 -> return billingAddressDetails(capturedValue as OrderConfirmationUiState, p0 as ColumnContentScope, p1 as Composer, p2 as Int)
            2 -> return saveButtonContent(capturedValue as ProfileUiState, p0 as RowContentScope, p1 as Composer, p2 as Int)
            3 -> return showBiocideBanner(capturedValue as ProductVariant, p0 as ContentScope, p1 as Composer, p2 as Int)
            4 -> {
                // Appends a "{name}" placeholder for one route argument either as a path segment or as a query parameter
                val routeBuilder = capturedValue as RouteBuilder
                val index = p0 as Int
                val wildcardName = p1 as String
                val descriptor = p2 as NavArgType
                // Same split as the value-appending callback: required, non-collection arguments
                // go into the path, and the rest go into the query.
                val paramType =
                    if (descriptor !is CollectionArgType && !(routeBuilder.serializer as TypeSerializer).descriptor.isElementOptional(index)) ParamType.PATH
                    else ParamType.QUERY
                when (paramType) {
                    ParamType.PATH -> {
                        val placeholder = "{$wildcardName}"
                        // For argument "id", the path gains "/{id}".
                        routeBuilder.path = (routeBuilder.path as String) + "/" + placeholder
                    }

                    // An optional argument "q" is added once as a query parameter whose value is
                    // the literal "{q}", even for collection types.
                    ParamType.QUERY -> routeBuilder.appendQuery(wildcardName, "{$wildcardName}")
                }

                return Unit
            }

            else -> {
                // Every caseIndex other than 0 to 4, including negatives, renders a product card.
                return ProductCards.ProductCardContent(capturedValue as ProductSummary, p0 as ColumnContentScope, p1 as Composer, p2 as Int)
            }
        }
    }
}
