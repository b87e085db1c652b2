/*
 * Bundles two-argument callbacks into one class, choosing the behaviour by caseIndex over a single
 * captured value. Cases 0 to 3 forward to composable functions, passing the composer and an Int
 * through. The remaining cases search a CharSequence from a start index for delimiters. They
 * return a ValuePair of match index and match length, or null when nothing matches. Case 4
 * captures a list of delimiter strings, and every other index captures a CharArray of single
 * characters.
 */
package com.selvaria.apotheke

import androidx.compose.runtime.Composer
import com.selvaria.apotheke.features.checkout.ui.paymentMethodLabel
import com.selvaria.apotheke.features.myorders.snackbarHost
import com.selvaria.apotheke.features.wishlist.WishlistItem
import com.selvaria.apotheke.features.wishlist.buildCartIcon
import com.selvaria.apotheke.session.PaymentMethod
import core.ValuePair
import functions.ComposableContent
import material.SnackbarState
import ranges.NumberProgression
import ranges.NumberRange
import text.StringMatching
import text.StringQueries
import java.util.NoSuchElementException

class IndexedDispatchFunction2(@JvmField val capturedValue: Any?, @JvmField val caseIndex: Int) : ComposableContent {

    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (caseIndex) {
            0 -> return drawNavLabel(capturedValue as BottomNavItem, p0 as Composer, p1 as Int)
            1 -> return paymentMethodLabel(capturedValue as PaymentMethod, p0 as Composer, p1 as Int)
            2 -> return snackbarHost(capturedValue as SnackbarState, p0 as Composer, p1 as Int)
            3 -> return buildCartIcon(capturedValue as WishlistItem, p0 as Composer, p1 as Int)
            4 -> {
                // Finds the earliest delimiter string at or after the start index and yields its index and length
                val delimiters = capturedValue as List<*>
                val sequence = p0 as CharSequence
                var startIndex = p1 as Int
                // Scans position by position and, at each position, tries the delimiters in list
                // order, so an earlier entry wins over a later one starting at the same index. For
                // ["ab", "a"] in "xab" from 0, the match is index 1 with "ab".
                val match = run search@{
                    // A single delimiter skips the position scan and uses indexOf from startIndex.
                    if (delimiters.size == 1) {
                        val size = delimiters.size
                        if (size == 0) {
                            throw NoSuchElementException("List is empty.")
                        }
                        if (size != 1) {
                            throw IllegalArgumentException("List has more than one element.")
                        }
                        val delimiter = delimiters[0] as String
                        val index = StringQueries.indexOf(sequence, delimiter, startIndex, false, 4)
                        return@search if (index >= 0) ValuePair(index, delimiter) else null
                    }
                    // A negative start index is clamped to 0, and the progression then runs from
                    // there up to the sequence length.
                    startIndex = if (startIndex < 0) 0 else startIndex
                    val indices: NumberProgression = NumberRange(startIndex, sequence.length, 1)
                    val step = indices.step
                    val last = indices.last
                    // Strings and other CharSequences use different region-matching helpers inside
                    // the same loop shape.
                    if (sequence is String) {
                        if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                            while (true) {
                                val delimiter = delimiters.firstOrNull {
                                    val candidate = it as String
                                    StringMatching.regionMatches(0, startIndex, candidate.length, candidate, sequence, false)
                                } as String?
                                if (delimiter != null) {
                                    return@search ValuePair(startIndex, delimiter)
                                }
                                // Stops after testing the progression's last index. When the start
                                // already lies past it, no position is tested and the result is
                                // null.
                                if (startIndex == last) {
                                    break
                                }
                                startIndex += step
                            }
                        }
                    } else if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                        while (true) {
                            val delimiter = delimiters.firstOrNull {
                                val candidate = it as String
                                StringQueries.regionMatches(candidate, 0, sequence, startIndex, candidate.length, false)
                            } as String?
                            if (delimiter != null) {
                                return@search ValuePair(startIndex, delimiter)
                            }
                            if (startIndex == last) {
                                break
                            }
                            startIndex += step
                        }
                    }
                    null
                }
                // Replaces the matched delimiter with its length, so the example above yields (1,
                // 2).
                return if (match != null) ValuePair(match.first, (match.second as String).length) else null
            }

            else -> {
                // Finds the first of the delimiter characters at or after the start index
                val delimiters = capturedValue as CharArray
                val sequence = p0 as CharSequence
                val startIndex = p1 as Int
                val index = StringQueries.indexOfAny(sequence, delimiters, startIndex, false)
                // A character match always has length 1, and a negative index from indexOfAny
                // means no match.
                return if (index < 0) null else ValuePair(index, 1)
            }
        }
    }
}
