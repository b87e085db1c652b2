/*
 * Bundles many small one-argument callbacks into one class. Each instance holds a single captured
 * value and a case index, and invoke casts both the captured value and its argument to the types
 * that case expects. Most cases forward to a screen or view-model function. Others do their own
 * work inline: printing collection elements, restoring a navigation controller from a saved
 * Bundle, turning a route object into a route string, and adding elements to serialization
 * descriptors. Case 17 hands each route argument to NavArgumentDispatchFunction3 case 5, and a
 * wrong pairing of captured value and case index fails with a ClassCastException at the cast.
 */
package com.selvaria.apotheke

import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.DisposableEffectScope
import androidx.fragment.app.h1_2
import androidx.lifecycle.x_2
import callbacks.MappedConsumer
import camera.PreviewController
import collections.ArrayConversions
import collections.ElementDeque
import collections.MapUtils
import com.selvaria.apotheke.common.models.ProductSummary
import com.selvaria.apotheke.features.barcode.BarcodeScanViewModel
import com.selvaria.apotheke.features.barcode.createPreviewView
import com.selvaria.apotheke.features.barcode.onBarcodesScanned
import com.selvaria.apotheke.features.barcode.onPermissionResult
import com.selvaria.apotheke.features.categorie.CategoriesViewModel
import com.selvaria.apotheke.features.categorie.CategoryProductsViewModel
import com.selvaria.apotheke.features.categorie.updateProductSearchQuery
import com.selvaria.apotheke.features.categorie.updateSearchQuery
import com.selvaria.apotheke.features.feedback.invokeIfConfirmed
import com.selvaria.apotheke.features.myorders.OrderStatusViewModel
import com.selvaria.apotheke.features.myorders.OrderSummary
import com.selvaria.apotheke.features.myorders.reorderOrder
import com.selvaria.apotheke.navigation.onDisposeFragment
import com.selvaria.apotheke.session.SessionManager
import descriptors.BuiltDescriptor
import descriptors.ClassKind
import descriptors.ContextualKind
import descriptors.DescriptorBuilder
import descriptors.TypeDescriptor
import diskcache.DiskCache
import encoding.RouteArgumentEncoder
import functions.ComposableContent
import functions.NoArgFunction
import functions.UnaryFunction
import holder.StateHolder
import navcore.BackStackEntry
import navcore.BackStackEntryState
import navcore.DestinationNavigator
import navcore.NavArgType
import navcore.NavigationOptions
import navcore.RouteDestination
import navhost.ControllerFactory
import routing.RouteBuilder
import serial.PolymorphicTypeSerializer
import serialinternal.GeneratedDescriptor
import serialinternal.TextSerializer
import serialinternal.TripleTypeSerializer
import support.BundleErrors
import support.BundleReader
import support.ClassMapping
import support.SerializerLookup
import text.MatchGroups
import text.StringQueries

/**
 * capturedValue is fixed at construction, and caseIndex picks the branch of invoke. Any index not
 * listed from 0 to 22 falls through to reading a StateHolder.
 */
class IndexedDispatchFunction1(@JvmField val capturedValue: Any?, @JvmField val caseIndex: Int) : UnaryFunction {

    /**
     * Selects case 15 with the navigator as the captured value, so invoke re-targets back stack
     * entries.
     */
    constructor(function: DestinationNavigator, navigator: NavigationOptions) : this(function, 15)

    /**
     * Returns whatever the chosen case produces, and cases that only have side effects return
     * Unit.
     */
    override fun invoke(p0: Any?): Any? {
        when (caseIndex) {
            0 -> return registerLifecycleObserver(capturedValue as x_2, p0 as DisposableEffectScope)
            1 -> return onBarcodesScanned(capturedValue as ComposableContent, p0 as List<*>)
            2 -> return onPermissionResult(capturedValue as BarcodeScanViewModel, p0 as Boolean)
            3 -> return createPreviewView(capturedValue as PreviewController, p0 as Context)
            4 -> return updateSearchQuery(capturedValue as CategoriesViewModel, p0 as String)
            5 -> return updateProductSearchQuery(capturedValue as CategoryProductsViewModel, p0 as String)
            6 -> return invokeIfConfirmed(capturedValue as NoArgFunction, p0 as Boolean)
            7 -> return reorderOrder(capturedValue as OrderStatusViewModel, p0 as OrderSummary)
            8 -> return onDisposeFragment(capturedValue as h1_2, p0 as DisposableEffectScope)
            9 -> return (capturedValue as MatchGroups).groupAt(p0 as Int)
            10 -> return SessionManager.isSameProduct(capturedValue as ProductSummary, p0 as ProductSummary)
            // Prints a placeholder when an element is the collection itself, so building the text
            // of a collection that contains itself does not recurse.
            11 -> return if (p0 === capturedValue) "(this Collection)" else p0.toString()
            12 -> {
                val map = capturedValue
                val entry = p0 as Map.Entry<*, *>
                // Renders one entry as key=value. Either side is replaced by a placeholder when it
                // is the captured map itself, so the map's own text is not entered again.
                return buildString {
                    val key = entry.key
                    append(if (key === map) "(this Map)" else key.toString())
                    append('=')
                    val value = entry.value
                    append(if (value === map) "(this Map)" else value.toString())
                }
            }

            13 -> {
                val consumer = capturedValue as MappedConsumer
                // The argument goes through the consumer's mapper first, and accept receives the
                // mapped result, not the raw argument.
                consumer.accept(consumer.mapper.map(p0))
                return Unit
            }

            14 -> {
                val savedArgs = capturedValue as kotlin.jvm.internal.x_2
                val key = p0 as String
                val value = savedArgs.a
                // True when the held value is null or, read as a Bundle, lacks the key. For
                // example, key "id" against a Bundle holding only "name" gives true.
                return value == null || !(value as Bundle).containsKey(key)
            }

            15 -> {
                // Re-targets a back stack entry to the destination the navigator resolves it to
                val function = capturedValue as DestinationNavigator
                val backStackEntry = p0 as BackStackEntry
                val destination = backStackEntry.arguments
                val context = backStackEntry.destination
                if (context != null) {
                    destination.toBundle()
                    // navigate maps the entry's destination to the one to show. When it returns
                    // null, the method returns null.
                    val link = function.navigate(context)
                    if (link != null) {
                        // When navigate returns the same destination, the original entry is reused
                        // rather than a new one created.
                        if (link == context) {
                            return backStackEntry
                        }
                        // Otherwise a new entry is created for the resolved destination, with
                        // arguments produced by withDefaultArgs from the old entry's arguments.
                        return function.navigatorState().createEntry(link, link.withDefaultArgs(destination.toBundle()))
                    }
                }

                return null
            }

            16 -> {
                // Creates a navigation controller and restores its saved back stack state
                val context = capturedValue as Context
                val savedState = p0 as Bundle?
                val builder = ControllerFactory.create(context)
                if (savedState != null) {
                    // The class loader is set before any parcelables are read, so Bundles stored
                    // in the saved state can be unmarshalled with the app's classes.
                    savedState.setClassLoader(builder.context.getClassLoader())
                }
                val controller = builder.state
                val backStackStates = controller.backStackStates
                if (savedState != null) {
                    // Left null when the key is absent.
                    controller.navigatorState =
                        if (savedState.containsKey("android-support-nav:controller:navigatorState"))
                            BundleReader.requireBundle("android-support-nav:controller:navigatorState", savedState)
                        else null

                    val array: Array<Bundle>?
                    if (savedState.containsKey("android-support-nav:controller:backStack")) {
                        val objectArray = savedState.getParcelableArrayList(
                            "android-support-nav:controller:backStack",
                            ClassMapping.javaClassOf(Bundle::class)
                        )
                        // A present key that does not yield a Bundle list reads as null, which is
                        // reported and then aborted with NullPointerException.
                        if (objectArray == null) {
                            BundleErrors.missingKey("android-support-nav:controller:backStack")
                            throw NullPointerException()
                        }
                        array = objectArray.toTypedArray()
                    } else {
                        array = null
                    }
                    controller.backStack = array
                    // Cleared before refilling, so states already in the controller do not mix
                    // with the saved ones.
                    backStackStates.clear()

                    // Both keys must be present, because destination ids and back stack ids are
                    // parallel lists read by the same index.
                    if (savedState.containsKey("android-support-nav:controller:backStackDestIds")
                        && savedState.containsKey("android-support-nav:controller:backStackIds")
                    ) {
                        val destinationIds = savedState.getIntArray("android-support-nav:controller:backStackDestIds")
                        if (destinationIds == null) {
                            BundleErrors.missingKey("android-support-nav:controller:backStackDestIds")
                            throw NullPointerException()
                        }
                        val backStackIds = savedState.getStringArrayList("android-support-nav:controller:backStackIds")
                        if (backStackIds == null) {
                            BundleErrors.missingKey("android-support-nav:controller:backStackIds")
                            throw NullPointerException()
                        }
                        var index = 0
                        for (destinationId in destinationIds) {
                            val nextIndex = index + 1
                            // Pairs each destination id with the id at the same position, storing
                            // an empty string as null. For ids [3, 7] and ["a", ""], the map gets
                            // 3 to "a" and 7 to null.
                            controller.backStackMap.put(
                                destinationId,
                                if (backStackIds[index] != "") backStackIds[index] else null
                            )
                            index = nextIndex
                        }
                    }

                    if (savedState.containsKey("android-support-nav:controller:backStackStates")) {
                        val arrayList = savedState.getStringArrayList("android-support-nav:controller:backStackStates")
                        if (arrayList == null) {
                            BundleErrors.missingKey("android-support-nav:controller:backStackStates")
                            throw NullPointerException()
                        }
                        // Each listed id names a separate key holding that back stack's saved
                        // entries, and ids without such a key are skipped.
                        for (backStackUUID in arrayList) {
                            val bundleKey = "android-support-nav:controller:backStackStates:$backStackUUID"
                            if (savedState.containsKey(bundleKey)) {
                                val entryBundles = savedState.getParcelableArrayList(
                                    bundleKey,
                                    ClassMapping.javaClassOf(Bundle::class)
                                )
                                if (entryBundles == null) {
                                    BundleErrors.missingKey(bundleKey)
                                    throw NullPointerException()
                                }
                                // Entries keep their saved order, with each Bundle wrapped as a
                                // BackStackEntryState.
                                val arrayDeque = ElementDeque(entryBundles.size)
                                for (entryBundle in entryBundles) {
                                    arrayDeque.addLast(BackStackEntryState(entryBundle))
                                }
                                backStackStates[backStackUUID] = arrayDeque
                            }
                        }
                    }
                }

                if (savedState != null) {
                    val deepLinkHandled = savedState.getBoolean("android-support-nav:controller:deepLinkHandled", false)
                    // Reading twice, with defaults false and then true, tells an absent key (false
                    // then true, giving null) apart from a stored value. Null then becomes false,
                    // so the flag ends up as the stored Boolean or false.
                    val storedValue: Boolean? =
                        if (!deepLinkHandled && savedState.getBoolean("android-support-nav:controller:deepLinkHandled", true)) null
                        else deepLinkHandled
                    builder.deepLinkHandled = storedValue ?: false
                }

                return builder
            }

            17 -> {
                // Builds the route string of the captured route object for the start destination
                val startDestination = p0 as RouteDestination
                val typeMap = startDestination.argumentTypes()
                // Keeps only the NavArgType of each argument, keyed by name, in the destination's
                // iteration order.
                val argTypes = LinkedHashMap<String, NavArgType>(MapUtils.capacityFor(typeMap.size))
                for (entry in typeMap.entries) {
                    argTypes[entry.key] = entry.value.type
                }
                val route = capturedValue!!
                // The serializer is looked up from the route's runtime class.
                val serializer = SerializerLookup.serializerFor(route::class)
                val visitor = RouteArgumentEncoder(serializer, argTypes)
                // Serializing the route through the encoder collects each argument's encoded
                // string values by name instead of producing output text.
                serializer.serialize(visitor, route)
                val navArgs = MapUtils.toReadOnlyMap(visitor.encodedValues as LinkedHashMap<*, *>)
                val routeBuilder = RouteBuilder(serializer)
                // Case 5 appends each argument's values to routeBuilder, either as a path segment
                // or as query parameters.
                val appendArgument = NavArgumentDispatchFunction3(5, navArgs, routeBuilder)
                val size = serializer.descriptor.elementCount()
                var elementIndex = 0
                // Walks the descriptor's elements by index, so path segments appear in element
                // order. An element without a NavArgType stops with IllegalStateException.
                while (elementIndex < size) {
                    val name = serializer.descriptor.elementName(elementIndex)
                    val navType = argTypes[name]
                        ?: throw IllegalStateException("Cannot locate NavType for argument [$name]")
                    appendArgument.invoke(elementIndex, name, navType)
                    elementIndex = elementIndex + 1
                }

                // The final route is the prefix, then the accumulated path segments, then the
                // query.
                return (routeBuilder.prefix as String) + (routeBuilder.path as String) + (routeBuilder.query as String)
            }

            18 -> {
                // Describes a polymorphic value as a "type" name plus a contextual "value" element
                val polymorphicSerializer = capturedValue as PolymorphicTypeSerializer
                val builder = p0 as DescriptorBuilder
                // "type" is added first, so it gets element index 0 and "value" gets index 1.
                DescriptorBuilder.addElement(builder, "type", TextSerializer.descriptor)
                // The value element's serial name wraps the base class name, and its kind is
                // contextual.
                val serialName = "kotlinx.serialization.Polymorphic<" +
                    (polymorphicSerializer.baseClass as kotlin.jvm.internal.f_2).b() + ">"
                val kind = ContextualKind
                val typeParameters = arrayOf<TypeDescriptor>()
                if (StringQueries.isBlank(serialName)) {
                    throw IllegalArgumentException("Blank serial names are prohibited")
                }

                if (kind.equals(ClassKind)) {
                    throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
                }

                // A fresh builder with no elements added, so the value descriptor reports zero
                // elements and no type parameters.
                val valueBuilder = DescriptorBuilder(serialName)
                DescriptorBuilder.addElement(
                    builder,
                    "value",
                    BuiltDescriptor(
                        serialName,
                        kind,
                        valueBuilder.elementNames.size,
                        ArrayConversions.toList(typeParameters),
                        valueBuilder
                    )
                )
                return Unit
            }

            19 -> {
                val descriptor = capturedValue as BuiltDescriptor
                val i = p0 as Int
                // Formats element i as its name, a colon and space, then that element descriptor's
                // serial name. An index outside the element arrays throws.
                return descriptor.elementNames[i] + ": " + descriptor.elementDescriptors[i].serialName()
            }

            20 -> {
                val cache = capturedValue as DiskCache
                // Only raises the cache's error flag and returns Unit.
                cache.hasErrors = true
                return Unit
            }

            21 -> {
                val descriptor = capturedValue as GeneratedDescriptor
                val index = p0 as Int
                // Same format as case 19, but the element descriptor is fetched by index through a
                // method call.
                return descriptor.elementNames[index] + ": " + descriptor.elementDescriptor(index).serialName()
            }

            22 -> {
                val tripleSerializer = capturedValue as TripleTypeSerializer
                val builder = p0 as DescriptorBuilder
                // The order fixes the element indices: first is 0, second is 1, third is 2.
                DescriptorBuilder.addElement(builder, "first", tripleSerializer.first.descriptor)
                DescriptorBuilder.addElement(builder, "second", tripleSerializer.second.descriptor)
                DescriptorBuilder.addElement(builder, "third", tripleSerializer.third.descriptor)
                return Unit
            }

            else -> {
                // Any caseIndex not matched above, including negative ones, lands here and reads
                // the holder's current value.
                return (capturedValue as StateHolder).value
            }
        }
    }
}
