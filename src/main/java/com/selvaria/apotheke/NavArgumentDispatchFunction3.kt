/*
 * Bundles three-argument callbacks that capture two values, picked by caseIndex. Cases 0 to 4
 * forward to composable content functions. Any other index appends one route argument's encoded
 * values to a RouteBuilder. IndexedDispatchFunction1 case 17 calls that branch once per descriptor
 * element with the element index, name and NavArgType, and capturedFirst holds the encoded values
 * keyed by name.
 */
package com.selvaria.apotheke

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import collections.CollectionQueries
import com.selvaria.apotheke.features.cart.ui.legalItem
import com.selvaria.apotheke.features.feedback.FeedbackFormContent
import com.selvaria.apotheke.features.feedback.FeedbackViewModel
import com.selvaria.apotheke.features.myorders.OrderStatusViewModel
import com.selvaria.apotheke.features.myorders.routeContent
import com.selvaria.apotheke.features.search.ui.searchContent
import functions.NoArgFunction
import functions.TernaryFunction
import functions.UnaryFunction
import layout.BoxContentScope
import layout.ContentPadding
import navcore.CollectionArgType
import navcore.NavArgType
import routes.ParamType
import routing.RouteBuilder
import serial.TypeSerializer
import visual.IconTint

class NavArgumentDispatchFunction3(
    @JvmField val caseIndex: Int,
    @JvmField val capturedFirst: Any?,
    @JvmField val capturedSecond: Any?
) : TernaryFunction {

    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            0 -> return drawNavIcon(capturedFirst as BottomNavItem, capturedSecond as IconTint, p0 as BoxContentScope, p1 as Composer, p2 as Int)
            1 -> return legalItem(capturedFirst as NoArgFunction, capturedSecond as MutableState<Boolean>, p0 as LazyItemScope, p1 as Composer, p2 as Int)
            2 -> return FeedbackFormContent(capturedFirst as FeedbackViewModel, capturedSecond as State<*>, p0 as ContentPadding, p1 as Composer, p2 as Int)
            3 -> return routeContent(capturedFirst as OrderStatusViewModel, capturedSecond as State<*>, p0 as ContentPadding, p1 as Composer, p2 as Int)
            4 -> return searchContent(capturedFirst as State<*>, capturedSecond as UnaryFunction, p0 as ContentPadding, p1 as Composer, p2 as Int)
            else -> {
                // Appends the encoded values of one route argument either as a path segment or as query parameters
                val argValues = capturedFirst as Map<*, *>
                val routeBuilder = capturedSecond as RouteBuilder
                val index = p0 as Int
                val argName = p1 as String
                val navType = p2 as NavArgType
                // Every argument name passed in must have an entry in the encoded values, or the
                // non-null assertion throws.
                val values = argValues[argName]!! as List<*>
                // Only a required, non-collection argument becomes a path segment. Collection
                // types and optional elements go to the query.
                val paramType =
                    if (navType !is CollectionArgType && !(routeBuilder.serializer as TypeSerializer).descriptor.isElementOptional(index)) ParamType.PATH
                    else ParamType.QUERY
                when (paramType) {
                    ParamType.PATH -> {
                        // A path segment holds exactly one value, so zero or several values throw.
                        if (values.size != 1) {
                            throw IllegalArgumentException("Expected one value for argument $argName, found ${values.size}values instead.")
                        }
                        val value = CollectionQueries.firstItem(values) as String
                        // For argument "id" with values ["42"], the path "/a" becomes "/a/42".
                        routeBuilder.path = (routeBuilder.path as String) + "/" + value
                    }

                    ParamType.QUERY -> {
                        // Each value becomes its own query parameter under the same name, and an
                        // empty list adds nothing.
                        for (value in values) {
                            routeBuilder.appendQuery(argName, value as String)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
